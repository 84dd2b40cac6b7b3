/*
 * Forwards the name of a tapped emoticon to the panel's current listener, reading the KeyValue
 * from the view's tag.
 */
package com.dordelix.view.widget;

import android.view.View;

import com.dordelix.model.KeyValue;

/**
 * listener of item in the emoticon collection
 * 
 */
final class EmotionClickListener implements View.OnClickListener {
	
	final EmotionPanel panel;
	EmotionClickListener(EmotionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void onClick(View view) {
		KeyValue key = (KeyValue) view.getTag();
		// Cells whose code had no entry in the info map have a null tag, so tapping them does
		// nothing.
		if (key != null) {
			panel.emotionListener.onEmotionSelected(key.name);
		}
	}
}
