/*
 * Opens EditMyInfo for a result with request code 2 when the menu item is tapped, and reports the
 * click as handled.
 */
package com.dordelix.ui.myinfo;

import android.content.Intent;
import android.view.MenuItem;

// 编辑个人资料按钮
final class MyInfoEditClickListener implements MenuItem.OnMenuItemClickListener {
	final MyInfo owner;

	MyInfoEditClickListener(MyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {

		Intent intent = new Intent(owner, EditMyInfo.class);
		owner.startActivityForResult(intent, 2);

		return true;

	}
}
