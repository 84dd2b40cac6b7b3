/*
 * When the menu key arrives while the main tab popup is showing, it resets common state, dismisses
 * the popup and reports the key as handled. Otherwise it returns false.
 */
package com.dordelix.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dordelix.utils.CommonUtils;

/** 菜单按钮后关闭菜单 */
final class MenuKeyListener implements View.OnKeyListener {
	final MainTabActivity activity;

	MenuKeyListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		if (activity.popupWindow != null && KeyEvent.KEYCODE_MENU == keyCode) {
			if (activity.popupWindow.isShowing()) {
				CommonUtils.clearState();
				activity.dismissPopupWindow();
				result = true;
			}
		}
		return result;
	}
}
