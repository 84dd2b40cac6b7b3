/*
 * Opens a profile screen when a row of an OtherFriendFragment list is tapped. The signed-in user's
 * own row leads to MyInfo, and any other row leads to UserInfoActivity carrying the tapped
 * contact's id.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final OtherFriendFragment fragment;

	FriendItemClickListener(OtherFriendFragment fragments) {
		super();
		fragment = fragments;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps while the list is not loaded, or whose position falls outside it, so the
		// get below cannot go out of bounds.
		if (fragment.friendList == null || position < 0
				|| position >= fragment.friendList.size())
			return;
		Contact obj = fragment.friendList.get(position);
		// The current user's own entry opens the own profile
		if ((obj.userId) == AppSettings.obtainInstance()
				.getIntValue("KEY_UID")) {
			Intent intent = new Intent(fragment.activity, MyInfo.class);
			fragment.startActivity(intent);
		} else {
			Intent intent = new Intent(fragment.activity, UserInfoActivity.class);
			// Only this branch passes an id; the own-profile intent carries no extras.
			intent.putExtra("INTENT_TA_UID", obj.userId);
			fragment.startActivity(intent);
		}
	}

}
