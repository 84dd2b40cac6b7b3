package com.dordelix.ui.myinfo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the selected job's text in owner.loadedJob for the save request. When nothing is selected, the
 * old value stays.
 */
final class JobSelectListener implements
		AdapterView.OnItemSelectedListener {
	final EditMyInfo owner;

	JobSelectListener(EditMyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		String strJob = owner.jobAdapter.getItem(position).toString();
		owner.loadedJob = strJob;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
