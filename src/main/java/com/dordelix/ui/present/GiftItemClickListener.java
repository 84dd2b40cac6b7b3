/*
 * Opens PresentGiftActivity for the gift record behind a clicked row. It passes the record's user
 * name and uid as the name and uid extras that PresentGiftActivity reads when it builds its title.
 */
package com.dordelix.ui.present;

import android.content.Intent;
import android.view.View;

/**
 * 条目点击了。
 */
final class GiftItemClickListener implements View.OnClickListener {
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
	GiftItemClickListener(GiftRecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The view id is the row position that GiftRecordAdapter.getView stores on each bind, so
		// it indexes fragment.records directly.
		int id = v.getId();
		Intent intent = new Intent(adapter.fragment.activity, PresentGiftActivity.class);
		intent.putExtra("name", adapter.fragment.records.get(id).uname);
		intent.putExtra("uid", adapter.fragment.records.get(id).uid);
		adapter.fragment.activity.startActivity(intent);
	}
}
