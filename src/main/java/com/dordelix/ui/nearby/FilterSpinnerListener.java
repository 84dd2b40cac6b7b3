/*
 * Turns a spinner choice in the nearby filter dialog into an index stored on that dialog.
 * spinnerType picks which option array (age, job, xz or tag) is searched, and the matching index
 * is written to the related filter field.
 */
package com.dordelix.ui.nearby;

import android.view.View;
import android.widget.AdapterView;

final class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
	final NearByFilterDialogActivity activity;
	int spinnerType;
	
	public FilterSpinnerListener(NearByFilterDialogActivity activity, int spinnerType){
		this.activity = activity;
		this.spinnerType = spinnerType;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Types 1, 2, 3 and 4 select age, job, xz and tag; any other type leaves every filter
		// unchanged.
		switch (spinnerType) {
		case 1:
			String strAge = activity.ageAdapter.getItem(position).toString();
			// The selected label is matched by text against the option array rather than by
			// position. With duplicate labels the last match wins, and with no match the filter
			// keeps its old value.
			for (int i = 0; i < activity.ageOptions.length; i++) {
				if (activity.ageOptions[i].equals(strAge)) {
					activity.ageFilter = i;
				}
			}
			break;
		case 2:
			String strJob = activity.jobAdapter.getItem(position).toString();
			for (int i = 0; i < activity.jobOptions.length; i++) {
				if (activity.jobOptions[i].equals(strJob)) {
					activity.jobFilter = i;
				}
			}
			break;
		case 3:
			String strXz = activity.xzAdapter.getItem(position).toString();
			// Only the xz options are null-checked; with a null array the xz filter stays as it
			// was.
			if (activity.xzOptions != null) {
				for (int i = 0, l = activity.xzOptions.length; i < l; i++) {
					if (activity.xzOptions[i].equals(strXz)) {
						activity.xzFilter = i;
					}
				}
			}
			break;
		case 4:
			String strTag = activity.tagAdapter.getItem(position).toString();
			for (int i = 0; i < activity.tagOptions.length; i++) {
				if (activity.tagOptions[i].equals(strTag)) {
					activity.tagFilter = i;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
