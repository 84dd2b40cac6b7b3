/*
 * One activity serving two screens, chosen by the INTENT_GROUP extra. One screen lists groups,
 * either the user's own (cache first, then network) or those of the user given by INTENT_UID; the
 * other lists the user's personal groups. getTitleResId reads the extras, sets the matching layout
 * and opens the database before onCreate uses isGroup, targetUid and contactCache. onCreate wires
 * the views for the chosen mode, registers a download broadcast receiver and starts
 * GroupListAccesser or PersonalGroupListAccesser. Replies come back through update, and
 * pull-to-refresh restarts the request through update2.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FollowGroupAccesser;
import com.dordelix.accesser.GroupListAccesser;
import com.dordelix.accesser.PersonalGroupListAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.MemberGroups;
import com.dordelix.model.SuggestList;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class PublicGroupActivity extends BaseFragmentActivity implements
		Updatable {

	PulltoRefreshView refreshView;
	ListView groupListView;
	ListView personalListView;
	ArrayList<Contact> followList;
	ArrayList<Contact> fansList;
	ArrayList<Contact> recommendedList;
	ArrayList<Contact> recommendedExtraList;
	GroupListAccesser publicGroupRequest;
	PersonalGroupListAccesser personalGroupRequest;
	/**
	 * Set from INTENT_GROUP in getTitleResId. True selects the publicgroup layout and its views,
	 * false the personalgroup ones; the views of the other mode stay null.
	 */
	public boolean isGroup;
	/**
	 * 0 means the user's own groups, which are read from and saved to the cache. A non-zero value
	 * fetches that user's groups with saveToDb set to false.
	 */
	int targetUid = 0;
	TextView noGroupView;

	TextView noPersonalGroupView;

	SuggestList contactGroups;
	PublicGroupAdapter publicAdapter;
	PersonalGroupAdapter personalAdapter;
	ArrayList<Contact> personalGroupList = new ArrayList<Contact>();
	FollowGroupAccesser contactRequest;

	Activity activity;
	DordelixDatabase contactCache;

	BroadcastReceiver downloadReceiver = new HeadImageReceiver(this);
	int blueColor;
	int yellowColor;
	int extraColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		yellowColor = activity.getResources().getColor(R.color.yellow);
		blueColor = activity.getResources().getColor(R.color.blue);

		if (isGroup) {
			refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
			noGroupView = (TextView) findViewById(R.id.no_group);
			groupListView = (ListView) findViewById(R.id.publicgroup);

			// Cached contacts of types 8 and 16 are combined by SuggestList into the adapter's
			// rows, so cached groups show before any network reply.
			followList = contactCache.queryContactsOfType(8);
			fansList = contactCache.queryContactsOfType(16);
			contactGroups = new SuggestList(followList, fansList, null, null);
			publicAdapter = new PublicGroupAdapter(this);
			publicAdapter.setItems(contactGroups.results);
			groupListView.setAdapter(publicAdapter);

			// The empty text appears only when both cached lists are null or empty; one non-empty
			// list is enough to show the list.
			if ((followList == null || followList.size() == 0)
					&& (fansList == null || fansList.size() == 0)) {
				noGroupView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
			} else {
				noGroupView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
			}
		} else {
			refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
			noPersonalGroupView = (TextView) findViewById(R.id.no_personalgroup);
			personalListView = (ListView) findViewById(R.id.personalgroup);

			personalAdapter = new PersonalGroupAdapter(this);
			personalListView.setAdapter(personalAdapter);
			personalListView.setOnItemClickListener(personalItemClickListener);
			personalListView
					.setOnItemLongClickListener(personalItemLongClickListener);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
		intentFilter.addAction("BROADCAST_DOWNLOAD_FOLLOWIMG");
		intentFilter.addAction("BROADCAST_DOWNLOAD_PERSONALIMG");
		// Registered here and unregistered in onDestroy; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered, so the two calls must
		// stay paired.
		registerReceiver(downloadReceiver, intentFilter);

		// Both branches above look up refreshView, so these calls apply in either mode.
		refreshView.disableFooter();
		refreshView.setRefreshListener(this);
		if (isGroup) {
			// For another user's groups, the dialog always shows and the reply is kept out of the
			// local database.
			if (targetUid != 0) {
				publicGroupRequest = new GroupListAccesser();
				publicGroupRequest.addObserver(this);
				publicGroupRequest.saveToDb = false;
				publicGroupRequest.requestUserGroups(targetUid);
				LoadingDialog.show(this, this, 0, false);
			} else {
				publicGroupRequest = new GroupListAccesser();
				publicGroupRequest.addObserver(this);
				// For the own groups, the dialog appears only when nothing is cached, but the
				// request is sent either way.
				if ((followList == null || followList.size() == 0)
						&& (fansList == null || fansList.size() == 0)) {
					LoadingDialog.show(this, this, 0, false);
				}
				publicGroupRequest.requestUserGroups(0);
			}
		} else {
			personalGroupRequest = new PersonalGroupListAccesser();
			personalGroupRequest.addObserver(this);
			HashMap<String, Object> params = new HashMap<String, Object>();

			// personalGroupList is still the initial empty list at this point, so in personal mode
			// this dialog always shows.
			if (personalGroupList == null || personalGroupList.size() == 0) {
				LoadingDialog.show(this, this, 0, false);
			}

			personalGroupRequest.execute2(params);
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	/**
	 * Re-reads the cache each time the screen becomes visible. For the own groups with an empty
	 * cache, it sends a network request without a dialog; otherwise it rebuilds the rows from the
	 * cache. Another user's groups are left alone. In personal mode it reloads type 32 and toggles
	 * the empty view.
	 */
	@Override
	public void onResume() {
		if (isGroup) {
			if (targetUid == 0) {

				followList = contactCache.queryContactsOfType(8);
				fansList = contactCache.queryContactsOfType(16);

				if ((followList == null || followList.size() == 0)
						&& (fansList == null || fansList.size() == 0)) {
					publicGroupRequest = new GroupListAccesser();
					publicGroupRequest.addObserver(this);
					publicGroupRequest.requestUserGroups(0);
				} else {
					contactGroups = new SuggestList(followList, fansList, null,
							null);
					publicAdapter.setItems(contactGroups.results);
					// 有数据
					noGroupView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				}
			}
		} else {

			personalGroupList = contactCache.queryContactsOfType(32);
			if (personalGroupList == null || personalGroupList.size() == 0) {
				noPersonalGroupView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
			} else {
				noPersonalGroupView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
			}
			personalAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Handles replies from both accessers: MemberGroups for the group screen, an ArrayList for
	 * personal groups, any other object as a JSON string, and null as a failed request. The dialog
	 * and the header refresh are closed first on every path.
	 */
	@Override
	public void update(Observable arg, Object data) {

		LoadingDialog.dismiss();
		refreshView.finishHeaderRefresh();

		if (data != null) {

			if (data instanceof MemberGroups) {
				MemberGroups groups = (MemberGroups) data;
				followList = groups.members;
				fansList = groups.followers;
				recommendedList = groups.admins;
				recommendedExtraList = groups.blacklist;

				// Members and followers take priority. Only when both are empty are admins and
				// blacklist passed in SuggestList's third and fourth slots. For example, 0 members
				// and 2 followers still uses the first pair.
				if ((followList != null && followList.size() != 0)
						|| (fansList != null && fansList.size() != 0)) {
					contactGroups = new SuggestList(followList, fansList, null,
							null);
					publicAdapter.setItems(contactGroups.results);
					noGroupView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				} else {
					contactGroups = new SuggestList(null, null,
							recommendedList, recommendedExtraList);
					// 数据请求到了，就把这嘎达展示出来

					publicAdapter.setItems(contactGroups.results);
					noGroupView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);

				}
			} else if (data instanceof ArrayList) {
				// Unchecked cast: any ArrayList reply is taken as the personal group list.
				personalGroupList = (ArrayList<Contact>) data;
				if (personalGroupList == null || personalGroupList.size() == 0) {
					noPersonalGroupView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				} else {
					noPersonalGroupView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				}
				personalAdapter.notifyDataSetChanged();
			} else {
				// Any other non-null reply is read as a JSON string, and its status is turned into
				// a toast. A reply without a status is already the message text.
				String response = (String) data;
				SafeJsonObject json = new SafeJsonObject(response);
				String status = json.getStringOr("status", "");
				String message = status.equals("") ? response : StatusCodeManager.getInstance()
						.getMessageFromResponse(status, json);

				ToastUtils.showToast(activity, message);
			}
		} else {
			// On a null reply, the empty view appears only if there is nothing to show; rows
			// already on screen stay.
			if (isGroup) {
				if ((followList == null || followList.size() == 0)
						&& (fansList == null || fansList.size() == 0)) {
					noGroupView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
			} else {
				if (personalGroupList == null || personalGroupList.size() == 0) {
					noPersonalGroupView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}

			}

		}

	}

	AdapterView.OnItemClickListener publicItemClickListener = new GroupInfoOpenListener(
			this);
	AdapterView.OnItemClickListener followItemClickListener = new GroupInfoOpenFromListListener(
			this);

	AdapterView.OnItemClickListener personalItemClickListener = new ChatOpenItemListener(
			this);

	AdapterView.OnItemLongClickListener personalItemLongClickListener = new DeleteItemLongClickListener(
			this);

	TwoStateListener dataListener = new DeleteCallback(this);

	/**
	 * The two group cases share the publicgroup layout and differ only in title: ta_group_title
	 * for another user's groups and PublicGroup_titel for the own groups.
	 */
	@Override
	public final int getTitleResId() {
		Intent intent = getIntent();
		isGroup = intent.getBooleanExtra("INTENT_GROUP", false);
		targetUid = intent.getIntExtra("INTENT_UID", 0);

		new StringBuilder("Group:").append(isGroup);

		CommonUtils.warmUp();
		contactCache = DordelixDatabase.getInstance();
		if (isGroup) {
			if (targetUid != 0) {
				setContentView(R.layout.publicgroup);
				return R.string.ta_group_title;
			} else {
				setContentView(R.layout.publicgroup);
				return R.string.PublicGroup_titel;
			}
		} else {
			setContentView(R.layout.personalgroup);
			return R.string.personalgroup_title;
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/**
	 * No add action is offered when viewing another user's groups. In the other two modes, the
	 * first menu item gets a white TextView as its action view, so taps go to menuAddClickListener
	 * rather than through onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem addButton = null;

		MenuInflater inflater = getMenuInflater();
		if (isGroup) {
			if (targetUid != 0) {
				return super.onCreateOptionsMenu(menu);
			} else {
				inflater.inflate(R.menu.publicgroup, menu);
				addButton = menu.getItem(0);
				String title = (getResources()
						.getString(R.string.personalgroup_menu_add))
						+ "   ";
				TextView tv = new TextView(this);
				tv.setText(title);
				tv.setTextColor(Color.WHITE);
				tv.setOnClickListener(menuAddClickListener);
				addButton.setActionView(tv);
				return super.onCreateOptionsMenu(menu);
			}
		} else {
			inflater.inflate(R.menu.personalgroup, menu);
			addButton = menu.getItem(0);
			String title = (getResources()
					.getString(R.string.personalgroup_menu_add))
					+ "   ";
			TextView tv = new TextView(this);
			tv.setText(title);
			tv.setTextColor(Color.WHITE);
			tv.setOnClickListener(menuAddClickListener);
			addButton.setActionView(tv);
			return super.onCreateOptionsMenu(menu);
		}

	}

	View.OnClickListener menuAddClickListener = new GroupCreateClickListener(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener refreshClickListener = new ChatOpenClickListener(this);
	View.OnClickListener searchClickListener = new ChatOpenWithGroupListener(this);
	View.OnClickListener inviteClickListener = new AskFriendClickListener(this);
	View.OnClickListener backClickListener = new AskJoinClickListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 30 with RESULT_OK closes this screen and passes RESULT_OK on; cancelled
		// results bypass the superclass handler.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 30) {
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					activity.finish();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Pull-to-refresh handler. It cancels the current mode's running request and starts a fresh
	 * one with the same settings as onCreate, but without a loading dialog.
	 */
	@Override
	public final void update2() {
		if (isGroup) {
			if (targetUid != 0) {
				if (publicGroupRequest != null)
					publicGroupRequest.cancel();

				publicGroupRequest = new GroupListAccesser();
				publicGroupRequest.addObserver(this);
				publicGroupRequest.saveToDb = false;
				publicGroupRequest.requestUserGroups(targetUid);
			} else {
				if (publicGroupRequest != null)
					publicGroupRequest.cancel();

				publicGroupRequest = new GroupListAccesser();
				publicGroupRequest.addObserver(this);
				publicGroupRequest.requestUserGroups(0);
			}
		} else {
			if (personalGroupRequest != null)
				personalGroupRequest.cancel();

			personalGroupRequest = new PersonalGroupListAccesser();
			personalGroupRequest.addObserver(this);
			HashMap<String, Object> params = new HashMap<String, Object>();

			personalGroupRequest.execute2(params);
		}
	}
}
