/*
 * Opens the scanner page's overflow popup anchored to the userinfo_more view and always consumes
 * the click. Urls starting with "http:" get the http layout and items; anything else gets the
 * non-http layout and items, including a null url.
 */
package com.dordelix.ui;

import android.view.MenuItem;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

// 通过更多按钮显示的更多菜单的响应
final class ScannerMenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {
	final ScannerWebViewActivity activity;

	ScannerMenuItemClickListener(ScannerWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		View anchorView = activity.findViewById(R.id.userinfo_more);
		// An https address does not match the "http:" prefix, so it gets the non-http menu.
		if(activity.url != null && activity.url.startsWith("http:")){
			PopupMenuHelper.showMenu(activity.instance, anchorView,
					R.layout.layout_scanner_webview_menu,
					activity.httpMenuItems, activity.menuClickListener);
		} else{
			PopupMenuHelper.showMenu(activity.instance, anchorView,
					R.layout.layout_scanner_webview_nothttp_menu,
					activity.nonHttpMenuItems, activity.menuClickListener);
		}
		return true;
	}
}
