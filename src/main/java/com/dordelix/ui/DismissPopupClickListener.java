/*
 * Any click resets common state and then dismisses the main tab activity's popup window; the
 * clicked view itself is never inspected.
 */
package com.dordelix.ui;

import android.view.View;

import com.dordelix.utils.CommonUtils;

/** 点击后关闭菜单 */
final class DismissPopupClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	DismissPopupClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CommonUtils.clearState();
		activity.dismissPopupWindow();
	}
}
