/*
 * For any click, whatever view was clicked, it resets common state first and then dismisses the
 * main tab activity's popup window.
 */
package com.dordelix.ui;

import android.view.View;

import com.dordelix.utils.CommonUtils;

// 点击后关闭菜单
final class DismissCornerPopupClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	DismissCornerPopupClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CommonUtils.clearState();
		activity.dismissPopupWindow();
	}
}
