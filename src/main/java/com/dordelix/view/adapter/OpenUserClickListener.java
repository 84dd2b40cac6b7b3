/*
 * Opens a profile for the tapped row's author. It opens the user's own info screen when the row's
 * uid equals the stored KEY_UID setting, and the other user's info screen otherwise.
 */
package com.dordelix.view.adapter;

import android.content.Intent;
import android.view.View;

import com.dordelix.storage.AppSettings;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class OpenUserClickListener implements View.OnClickListener {

	final MyFavAdapter adapter;

	OpenUserClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		int i = v.getId();
		AppSettings settings = AppSettings.getInstance();
		int uid = 0;
		uid = settings.getIntValue("KEY_UID");
		// Example: with a stored uid of 42, a row uid of 42 opens MyInfo, while a row uid of 7
		// opens UserInfoActivity for 7.
		if (this.adapter.items.get(i).uid != uid) {
			UserInfoActivity.startUserInfo(this.adapter.activity, this.adapter.items.get(i).uid);
		} else {
			Intent myInfoIntent = new Intent(this.adapter.activity, MyInfo.class);
			this.adapter.activity.startActivity(myInfoIntent);
		}
	}
}
