/*
 * Opens the user info screen for one trade record, passing that record's count value.
 */
package com.dordelix.ui.present.trade;

import android.view.View;

import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.InfoBundle;

/**
 * 点击事件处理，点击 用户 文字。
 */
final class HistoryUserClickListener implements View.OnClickListener 
{
	final GiftTradeHistoryActivity activity;
	
	HistoryUserClickListener(GiftTradeHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		int id = v.getId();
		// The clicked view's id is used as the index into records, so it must equal the row's
		// position.
		InfoBundle infoBundle = activity.records.get(id);
		UserInfoActivity.startUserInfo(activity.context, infoBundle.count);
	}
}
