/*
 * Lists nearby group chats page by page for the user's location, with pull-down to reload and
 * pull-up to load more. loadGroups sends each request through one reused NearByChatAccesser, and
 * the reply comes back to update as a JSON string. Each list reply advances the page counter, so
 * the counter holds the next page to request. A receiver for the head-image download broadcast is
 * registered in onCreate and removed in onDestroy.
 */
package com.dordelix.ui.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.MediaInfo;
import com.dordelix.model.PlaceInfo;
import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.accesser.NearByChatAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.NearByChatAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class NearByChatActivity extends BaseActivity implements Refreshable,
		Updatable {

	NearByChatAccesser requester;
	/**
	 * Latitude and longitude joined by "|"; for example, 31.2 and 121.5 give "31.2|121.5". It
	 * stays null when no location is known.
	 */
	String userKey;
	NearByChatActivity activity;
	ListView listView;
	NearByChatAdapter adapter;
	PulltoRefreshView refreshView;
	Thread workerThread;
	/**
	 * Starts at 1 and becomes 2 after the first page arrives, which update uses to tell a first
	 * page from a later one.
	 */
	int page = 1;
	ArrayList<MediaInfo> groups = new ArrayList<MediaInfo>();
	int offset = 0;

	FriendRequestAccesser selectedGroup;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		activity = this;

		// userKey is set in getTitleResource and activity is set just above, so both must be ready
		// before this call.
		loadGroups(page, userKey);

		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshListener((Updatable) this);
		refreshView.setLoadListener((Refreshable) this);

		listView = (ListView) findViewById(R.id.nearbychat_list);
		adapter = new NearByChatAdapter(activity, groups);
		listView.setAdapter(adapter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
		// This registration must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(headImageReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(headImageReceiver);
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// The loading dialog is closed for every reply, including a null one.
		LoadingDialog.dismiss();

		if (arg1 != null) {
			String string = (String) arg1;
			SafeJsonObject json = new SafeJsonObject(string);
			String status = json.getStringOr("status", "");

			if ("2602".equals(status)) {
				SafeJsonArray groupArray = json.getArray("chat");
				// The counter is advanced before the check. So a reply for page 1 leaves page at 2
				// and clears the old list, which makes a reload replace the groups rather than
				// append to them.
				page++;
				if (page == 2) {
					groups.clear();
				}
				// A missing or empty array shows the no-more toast, but page has already been
				// advanced.
				if (groupArray != null && groupArray.size() != 0) {
					int size = groupArray.size();
					for (int i = 0; i < size; i++) {
						SafeJsonObject jSafeJsonObject = groupArray
								.getSafeObject(i);
						if (jSafeJsonObject != null) {
							MediaInfo group = new MediaInfo();
							// MediaInfo fields carry the group data: width holds the gid, path the
							// group name and height the member count.
							group.width = jSafeJsonObject.getInt("gid");
							group.path = jSafeJsonObject.getStringOr(
									"gname", "");
							group.height = jSafeJsonObject
									.getInt("members");
							SafeJsonArray faceList = jSafeJsonObject
									.getArray("facelist");
							if (faceList != null
									&& !faceList.equals("")) {
								// At most six face URLs are kept; for example, nine faces give
								// only the first six.
								int maxIndex = faceList.size();
								int actualIndex = maxIndex > 6 ? 6 : maxIndex;
								for (int j = 0; j < actualIndex; j++) {
									group.urls[j] = faceList.getStringOr(j, "");
								}
							}

							groups.add(group);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					ToastUtils.showToast(activity, R.string.toast_no_more);
				}

				if (refreshView != null) {
					// A page value of 2 here means the first page just loaded, so the header
					// spinner stops; otherwise the footer spinner stops.
					if (page == 2) {
						refreshView.finishHeaderRefresh();
					} else {
						refreshView.finishFooterLoad();
					}
				}

			}else if("2431".equals(status)||"5431".equals(status)){
				if (selectedGroup != null && selectedGroup.applyInfo != null) {
					MediaInfo info = selectedGroup.applyInfo;
					// Opens the group chat using the selected group's id and name, if a selected
					// group with apply info is stored.
					ChatActivity.startGroupChat(activity, info.width, 3,
					info.path, "", 0, 0);
				}
			} else {
				// Any other status shows the server's message when there is one. page is not
				// advanced here, so page 1 means the first load failed.
				String error = StatusCodeManager.getInstance()
						.getMessageFromResponse(status, json);
				if (error != null && !error.equals("")) {
					ToastUtils.showToast(activity, error);
				}
				if (refreshView != null) {
					if (page == 1) {
						refreshView.finishHeaderRefresh();
					} else {
						refreshView.finishFooterLoad();
					}
				}
			}
		} else {
			if (refreshView != null) {
				if (page == 1) {
					refreshView.finishHeaderRefresh();
				} else {
					refreshView.finishFooterLoad();
				}
			}
		}

	}

	/**
	 * Created when the activity object is built, so it already exists when onCreate registers it.
	 */
	BroadcastReceiver headImageReceiver = new HeadImageReceiver(this);

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.nearby_chat_activity);
		PlaceInfo info = appConfig.getLocation();
		// userKey stays null when there is no location or no geo point.
		if (info != null && info.geo != null) {
			userKey = new StringBuilder().append(info.geo.latitude).append("|")
					.append(info.geo.longitude).toString();
		}
		return R.string.nearbychat_title;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, 0, 1, R.string.Login);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS. A white TextView replaces the item's view and
		// receives the clicks.
		item.setShowAsAction(2);
		TextView view = new TextView(this);
		view.setText("  "
				+ getResources().getString(R.string.nearbychat_new) + "   " + "  ");
		view.setTextColor(Color.WHITE);
		item.setActionView(view);
		view.setOnClickListener(new NewChatMenuClickListener(this));
		return true;
	}

	@Override
	public final void update2() {
		// Resetting page to 1 makes the next list reply clear the old groups.
		page = 1;
		loadGroups(page, userKey);
	}

	@Override
	public final void refresh() {
		// Requests the page after the last one loaded.
		loadGroups(page, userKey);
	}

	private void loadGroups(int page, String userKey) {
		// Any earlier request still running is cancelled before the new one is sent.
		if (requester == null) {
			requester = new NearByChatAccesser();
		} else {
			requester.cancel();
		}

		requester.addObserver(this);
		// The blocking dialog appears only while the list is empty, so a refresh over results
		// already shown runs without it.
		if (groups == null || groups.size() == 0) {
			LoadingDialog.show(activity, this, 0, false);
		}
		requester.chatNearby(page, userKey);
	}
}
