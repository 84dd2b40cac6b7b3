/*
 * Opens the profile of the user in the clicked gift record. It uses the view id, which
 * GiftRecordAdapter.getView sets to the row position, as the index into fragment.records.
 */
package com.dordelix.ui.present;

import android.view.View;

import com.dordelix.ui.userinfo.UserInfoActivity;

/**
 * 条目点击了。
 */
final class UserClickListener implements View.OnClickListener {
	/**
	 * adapter.
	 */
	final GiftRecordAdapter adapter;

	/**
	 * 构造函数.
	 * 
	 * @param adapter
	 *            adapter
	 */
	UserClickListener(GiftRecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		UserInfoActivity.startUserInfo(adapter.fragment.activity, adapter.fragment.records.get(id).uid);
	}
}
