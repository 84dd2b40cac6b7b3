/*
 * Check-box listener that shows the activity's forward label in opaque white while checked. When
 * unchecked it restores the activity's defaultColor.
 */
package com.dordelix.view;

import android.widget.CompoundButton;

final class SelectCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SeeBigPicActivity activity;

	SelectCheckListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.forwardLabel.setTextColor(0xFFFFFFFF);
		} else {
			activity.forwardLabel.setTextColor(activity.defaultColor);
		}
	}
}
