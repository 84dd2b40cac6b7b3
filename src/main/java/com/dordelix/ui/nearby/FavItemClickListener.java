/*
 * Opens a profile screen when a row in the favourites list is tapped. The tapped user is looked up
 * in the activity's users list. That user's id is compared with the current user's id from
 * settings to choose between the own-profile screen and the other-user info screen.
 */
package com.dordelix.ui.nearby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class FavItemClickListener implements AdapterView.OnItemClickListener {
	final NearByFavActivity activity;
	
	FavItemClickListener(NearByFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes users directly, so that list must stay in step with the shown
		// rows.
		Contact user = activity.users.get(position);
		Activity mmActivity = activity.activity;
		// The stored current user id is compared with the tapped user's id; a match means the row
		// is the viewer themself.
		int currentUserId = AppSettings.getInstance().getIntValue("KEY_UID");
		if (user.userId == currentUserId) {
			Intent myInfoIntent = new Intent(activity.activity, MyInfo.class);
			activity.activity.startActivity(myInfoIntent);
		} else {
			Intent userInfoIntent = new Intent(activity.activity, UserInfoActivity.class);
			// The boolean flag and the user id travel as extras so the info screen can load that
			// other user.
			userInfoIntent.putExtra("INTENT_TA", true);
			userInfoIntent.putExtra("INTENT_TA_UID", user.userId);
			activity.activity.startActivity(userInfoIntent);
		}
	}
}
