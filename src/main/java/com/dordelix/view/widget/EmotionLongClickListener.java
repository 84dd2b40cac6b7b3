/*
 * On long press, shows an emoticon's value as a short toast centered on screen, keeping a single
 * toast on the panel.
 */
package com.dordelix.view.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dordelix.model.KeyValue;

/**
 * listener of item in the emoticon collection
 * 
 */
final class EmotionLongClickListener implements View.OnLongClickListener{
	
	final EmotionPanel panel;
	EmotionLongClickListener(EmotionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final boolean onLongClick(View view) {
		KeyValue key = (KeyValue) view.getTag();
		boolean result = false;
		if (key != null && key.value != null && !key.value.equals("")) {
			// Cancelling the previous toast first stops toasts from queueing up when cells are
			// long-pressed one after another.
			if(panel.toast != null)
				panel.toast.cancel();
			panel.toast = Toast.makeText(panel.context, key.value,Toast.LENGTH_SHORT);
			panel.toast.setGravity(Gravity.CENTER, 0, 0);
			panel.toast.show();
			result = true;
		} 
		// True only when a toast was shown; a null tag or a null or empty value leaves the long
		// press unhandled.
		return result;
	}
}
