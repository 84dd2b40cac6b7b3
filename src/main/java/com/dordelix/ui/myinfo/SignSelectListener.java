package com.dordelix.ui.myinfo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the selected item's text in owner.pendingStatus, which is sent as "tag" when saving.
 */
final class SignSelectListener implements AdapterView.OnItemSelectedListener {

	final EditMyInfo owner;

	SignSelectListener(EditMyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		owner.pendingStatus = owner.tagAdapter.getItem(position).toString();

	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
