/*
 * Closes the main tab activity's popup when the hardware menu key is pressed while the popup is
 * showing, and consumes the key. In every other case it returns false so the event propagates.
 */
package com.dordelix.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dordelix.utils.CommonUtils;

// 按手机菜单按钮关闭菜单
final class CornerMenuKeyListener implements View.OnKeyListener {
	final MainTabActivity activity;

	CornerMenuKeyListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// The null check comes before isShowing, so the key passes through when no popup has been
		// created yet.
		if (KeyEvent.KEYCODE_MENU == keyCode && activity.popupWindow != null) {
			if (activity.popupWindow.isShowing()) {
				CommonUtils.clearState();
				activity.dismissPopupWindow();
				result = true;
			}
		}
		return result;
	}
}
