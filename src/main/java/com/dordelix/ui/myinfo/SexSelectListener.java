/*
 * Maps the selected spinner text to a code in owner.pendingSex: the male string gives 1, the
 * female string 2, and any other text 0. Matching uses the displayed text, so the order of adapter
 * items does not matter.
 */
package com.dordelix.ui.myinfo;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;

final class SexSelectListener implements AdapterView.OnItemSelectedListener {
	final EditMyInfo owner;

	SexSelectListener(EditMyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		String strSex = owner.sexAdapter.getItem(position).toString();
		String male = owner.getResources().getString(R.string.male);
		String female = owner.getResources().getString(R.string.female);
		if (strSex.equals(male)) {
			owner.pendingSex = 1;
		} else if (strSex.equals(female)) {
			owner.pendingSex = 2;
		} else {
			owner.pendingSex = 0;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
