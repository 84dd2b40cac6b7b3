/*
 * On click, returns the picker's selected paths to the caller: it puts them in an intent under
 * INTENT_PIC_ARRAY, sets RESULT_OK and finishes.
 */
package com.dordelix.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * listener of the confirm
 * 
 */
final class ConfirmClickListener implements View.OnClickListener {
	final PickMultplePicActivity activity;
	ConfirmClickListener(PickMultplePicActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("INTENT_PIC_ARRAY",
				activity.selectedPaths);
		// setResult must come before finish, because the result is delivered when the activity
		// closes.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
