/*
 * Routes taps on the nearby list by the tapped row's PageState column. Column 0 opens the nearby
 * blog screen, 1 the group list and 2 the chat list. Any other value is a person row: it opens the
 * own-profile screen when the row's contact is the database owner, and the user-info screen
 * otherwise. The blog and person cases first need a non-empty global key from MyApp, and show the
 * not-logged-in toast without one.
 */
package com.dordelix.ui.nearby;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.ToastUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final NearByTabFragment fragment;

	ItemClickListener(NearByTabFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyApp.getInstance();
		String token = MyApp.getGlobalKey();
		// Each row carries its holder as the view tag; a row without one, or whose holder has no
		// page state, is ignored.
		NearbyItemHolder h = (NearbyItemHolder) view.getTag();
		if (h == null || h.pageState == null)
			return;

		Intent in = null;
		switch (h.pageState.columns) {
		case 0:
			if (token.equals("")) {
				ToastUtils.showToast(fragment.activity,
						R.string.toast_not_login);
				return;
			}
			NearByBlogActivity.start(fragment.activity);
			break;
		case 1: //Group
			in = new Intent(fragment.activity, NearByGroupActivity.class);
			fragment.activity.startActivity(in);
			break;
		case 2: //Chat
			in = new Intent(fragment.activity, NearByChatActivity.class);
			fragment.activity.startActivity(in);
			break;
		default:
			if (token.equals("")) {
				ToastUtils.showToast(fragment.activity,
						R.string.toast_not_login);
				return;
			}

			Contact c = h.pageState.user;
			if (c == null)
				return;
			// The owner uid is read through the writable database, and comparing it with the
			// contact's userId picks own profile versus another user's.
			SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
			int owner = fragment.dbHelper.getOwnerUid(db);
			if (c.userId == owner) {
				in = new Intent(fragment.activity, MyInfo.class);
				// The own-profile screen is started from the fragment, while the other cases start
				// from the host activity.
				fragment.startActivity(in);
			} else {
				UserInfoActivity.startUserInfo(fragment.activity, c.userId);
			}

		}
	}

}
