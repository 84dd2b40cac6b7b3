/*
 * Shows the favourite users near the current location. onCreate sends one request through
 * NearByFavAccesser while a loading dialog is shown, and update receives the JSON reply. A 2604
 * status rebuilds the Contact list that the adapter displays. Item taps and the action-bar menu
 * are handled by separate listener classes.
 */
package com.dordelix.ui.nearby;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.PlaceInfo;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.accesser.NearByFavAccesser;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.adapter.NearByFavAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class NearByFavActivity extends BaseFragmentActivity {

	NearByFavAccesser favRequester;
	String userKey;
	NearByFavAdapter adapter;
	ArrayList<Contact> users = new ArrayList<Contact>();
	ListView listView;
	Activity activity;
	AdapterView.OnItemClickListener itemClickListener = new FavItemClickListener(
			this);

	View.OnClickListener menuClickListener = new FavPopupClickListener(this);

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		activity = this;

		userKey = PlaceInfo.format(appConfig.getLocation());
		favRequester = new NearByFavAccesser();
		// The observer is added before the request so that the reply reaches update.
		favRequester.addObserver(this);
		LoadingDialog.show(this, this, 0, false);
		// LoadingDialog.dialog must exist after show. Dismissing it calls this activity's empty
		// onDismiss.
		LoadingDialog.dialog.setOnDismissListener(this);
		favRequester.favoriteUser(userKey);
		// The layout is set in getTitleResId, which must have run before this lookup.
		listView = (ListView) findViewById(R.id.fav_list);
		adapter = new NearByFavAdapter(this, users);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String string = (String) data;
			SafeJsonObject json = new SafeJsonObject(string);
			String status = json.getStringOr("status", "");
			// Other statuses and null data leave the list unchanged.
			if (status.equals("2604")) {
				SafeJsonArray userArray = json.getArray("userlist");
				if (userArray != null && !userArray.equals(null+"")) {
					// The list is cleared before it is filled, so each reply replaces the previous
					// users.
					users.clear();
					int length = userArray.size();
					for (int i = 0; i < length; i++) {
						SafeJsonObject jSafeJsonObject = userArray
								.getSafeObject(i);
						if (jSafeJsonObject != null) {
							Contact contact = new Contact();
							// uid and birthday are read as numbers, while sex, pr, grade and
							// isfollow arrive as strings and go through parseIntSafe.
							contact.userId = jSafeJsonObject.getInt("uid");
							contact.userName = jSafeJsonObject.getStringOr(
									"username", "");
							contact.avatar = jSafeJsonObject.getStringOr(
									"face", "");
							contact.birthday = jSafeJsonObject
									.getLong("birthday");
							contact.sex = CommonUtils
									.parseIntSafe(jSafeJsonObject
											.getStringOr("sex", ""));
							contact.permission = CommonUtils
									.parseIntSafe(jSafeJsonObject
											.getStringOr("pr", ""));
							contact.grade = CommonUtils
									.parseIntSafe(jSafeJsonObject
											.getStringOr("grade", ""));
							contact.sign = jSafeJsonObject.getStringOr(
									"sign", "");
							contact.tag = jSafeJsonObject.getStringOr(
									"tag", "");
							contact.isFollow = CommonUtils
									.parseIntSafe(jSafeJsonObject
											.getStringOr("isfollow", ""));
							users.add(contact);
							// The adapter is notified after each contact is added.
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	}

	@Override
	public final int getTitleResId() {
		// Setting the content view here is what lets onCreate find fav_list.
		setContentView(R.layout.nearbyfavactivity);
		return R.string.nearbyfav_titile;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, 0, 1, R.string.nearbyfav_menu);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS. The white TextView action view passes clicks to
		// menuClickListener.
		item.setShowAsAction(2);
		TextView view = new TextView(this);
		String menu2 = getResources().getString(R.string.nearbyfav_menu);
		menu2 = menu2 + "   ";
		view.setText(menu2);
		view.setTextColor(Color.WHITE);
		item.setActionView(view);
		view.setOnClickListener(menuClickListener);
		return super.onCreateOptionsMenu(menu);
	}

	public View.OnClickListener clickListener = new FollowToggleListener(this);
	FollowCancelAccesser userListRequest;
	FollowPeopleAccesser followRequest;
}
