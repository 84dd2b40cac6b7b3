/*
 * Handles the HotFragment retry view: it clears KEY_LASTTIME, reloads page 1 with cursor 0, and
 * restarts the loading animation while the request runs.
 */
package com.dordelix.ui.hot;

import android.view.View;

import com.dordelix.storage.AppSettings;

final class RefreshClickListener
implements View.OnClickListener {
	final HotFragment fragment;
	RefreshClickListener(HotFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.page = 1;

		AppSettings.obtainInstance().saveValue("KEY_LASTTIME", "");
		fragment.loadPage(fragment.page, 0);

        fragment.showLoading();
	}
}
