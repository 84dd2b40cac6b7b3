/*
 * Key listener on a shown popup menu. The Menu key closes it through PopupMenuHelper and consumes
 * the event, while other keys, or no menu, pass through.
 */
package com.dordelix.utils;

import android.view.KeyEvent;
import android.view.View;

final class PopupBackKeyDismisser implements View.OnKeyListener {

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		//第一个PopupWindow还没激活
		if (PopupMenuHelper.popupWindow == null)
		{
			return result;
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU && PopupMenuHelper.popupWindow.isShowing())
		{			
			PopupMenuHelper.dismissMenu();
			result = true;
		}
		return result;
	}
}
