/*
 * Handles taps on the location title: with a non-empty global key from the database it launches
 * RoamingActivity, and otherwise it shows the not-logged-in toast.
 */
package com.dordelix.ui.nearby;

import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.settings.RoamingActivity;
import com.dordelix.utils.ToastUtils;

final class LocationClickListener implements View.OnClickListener{

	final NearByTabFragment fragment;
	
	LocationClickListener(NearByTabFragment f) {
		super();
		this.fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		String gkOn = fragment.dbHelper.queryGlobalKey();
		if (gkOn != null && !gkOn.equals("")) {
			RoamingActivity.launch(fragment.activity);
		} else {
			ToastUtils.showToast(fragment.activity,
					R.string.toast_not_login);
		}
	}
	
}
