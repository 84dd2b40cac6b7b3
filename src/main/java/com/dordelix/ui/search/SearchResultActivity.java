/*
 * Runs a user or group search for a keyword passed in by intent and shows the results. onCreate
 * starts SearchAccesser or SearchGroupAccesser with the keyword under the key search, shows a
 * loading dialog and registers for head-image broadcasts; update receives each observed reply as a
 * JSON string, dismisses the dialog and acts on its status field. Status 2500 fills four contact
 * lists, each kept sorted by nameComparator, and hands them to the adapter through a SuggestList;
 * other codes change isFollow on matching entries or show a toast. onDestroy unregisters the
 * receiver that onCreate registered.
 */
package com.dordelix.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowGroupAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.accesser.SearchAccesser;
import com.dordelix.accesser.SearchGroupAccesser;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.model.SuggestList;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FriendComparator;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;

public class SearchResultActivity extends BaseFragmentActivity implements View.OnClickListener {

	FollowPeopleAccesser contactTask;
	FollowCancelAccesser groupTask;
	/**
	 * True for a user search, read from the INTENT_USER extra; it defaults to false, so the group
	 * search runs when the extra is absent.
	 */
	boolean userSearch;
	FollowGroupAccesser listAdapter;
	SearchAccesser userSearchTask;
	SearchGroupAccesser groupSearchTask;

	FriendComparator nameComparator;

	PinyinHelper pinyinFormatter;
	/**
	 * The four result lists start empty and live as long as the activity; each 2500 reply appends
	 * to them, and follow replies edit their entries in place.
	 */
	ArrayList<Contact> userResults = new ArrayList<Contact>();
	ArrayList<Contact> otherUserResults = new ArrayList<Contact>();
	ArrayList<Contact> groupResults = new ArrayList<Contact>();
	ArrayList<Contact> otherGroupResults = new ArrayList<Contact>();

	SuggestList searchData;
	String keyword;
	ListView resultList;
	SearchResultAdapter searchListAdapter;
	int pageIndex;
	/**
	 * The same object as this, set in onCreate; update passes it to some of its toasts.
	 */
	Activity activity;
	 /**
	  * Registered in onCreate and unregistered in onDestroy; it redraws the adapter when a head
	  * image download broadcast arrives.
	  */
	 BroadcastReceiver resultReceiver = new SearchResultReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// keyword and userSearch are read in getTitleResId and must be set before the branch
		// below.
		super.onCreate(savedInstanceState);
		activity = this;
		pinyinFormatter = PinyinHelper.getInstance();
		this.nameComparator = new FriendComparator();

		// Both branches send the keyword under the key search and show the same loading dialog;
		// only the accesser differs. The activity observes the accesser, so its reply comes back
		// through update.
		if (userSearch) {
			userSearchTask = new SearchAccesser();
			userSearchTask.addObserver(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("search", keyword);
			LoadingDialog.show(this, this, com.dordelix.R.string.search_dialog_toast, true);
			userSearchTask.execute2(new Object[] { map });

		} else {
			groupSearchTask = new SearchGroupAccesser();
			groupSearchTask.addObserver(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("search", keyword);
			LoadingDialog.show(this, this, com.dordelix.R.string.search_dialog_toast, true);
			groupSearchTask.execute2(new Object[] { map });
		}

		// searchListAdapter must exist before update handles a reply, since most branches there
		// call it without a null check.
		resultList = (ListView) findViewById(R.id.SearchResult_list);
		searchListAdapter = new SearchResultAdapter(this);
		resultList.setAdapter(searchListAdapter);
		
		// Registration here is paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
		registerReceiver(resultReceiver, filter);
		
}

	public void onDismiss(DialogInterface arg0) {

	}

	public void update(Observable observable, Object data) {

		// The dialog is dismissed first for every reply, null included.
		LoadingDialog.dismiss();
		if (data != null) {
			final String json = (String) data;
			SafeJsonObject userInfoContainer = new SafeJsonObject(json);

			String code;
			// A reply without status gives the empty string, which the last branch treats as a
			// message.
			code = userInfoContainer.getStringOr("status", "");

			// 2405 takes uid from the top level of the reply and sets isFollow to 0 on every entry
			// in both user lists whose userId equals it; both lists are searched because a user
			// can sit in either.
			if (code.equals("2405")) {
				if (userResults != null) {
					int uid = userInfoContainer.getInt("uid");
					int size = userResults.size();
					for (int i = 0; i < size; i++) {
						if (userResults.get(i).userId == uid)
							userResults.get(i).isFollow = 0;
						searchListAdapter.notifyDataSetChanged();
					}
				}

				if (otherUserResults != null) {
					int uid = userInfoContainer.getInt("uid");
					int size = otherUserResults.size();
					for (int i = 0; i < size; i++) {
						if (otherUserResults.get(i).userId == uid)
							otherUserResults.get(i).isFollow = 0;
						searchListAdapter.notifyDataSetChanged();
					}
				}
			} else if (code.equals("2402")) {
				// 2402 shows the message StatusCodeManager maps to the code alone.
				String errorMessage = StatusCodeManager.getInstance().getErrorMessage(code);
				ToastUtils.showToast(activity, errorMessage);
			} else if (code.equals("2431")) {
				// 2431 builds its message from the code together with the reply itself.
				String errorMessage = StatusCodeManager.getInstance().getMessageFromResponse(code, userInfoContainer);
				ToastUtils.showToast(activity, errorMessage);
			} else if (code.equals("2403")) {
				// 2403 reads uid from the nested userinfo object rather than the top level, then
				// sets isFollow to 1 on matching entries in both user lists; a missing userinfo
				// changes nothing.
				SafeJsonObject userInfo = userInfoContainer.getObject("userinfo");
				if (userInfo != null) {
					int uid = userInfo.getInt("uid");
					if (userResults != null) {
						int size = userResults.size();
						for (int i = 0; i < size; i++) {
							if (userResults.get(i).userId == uid)
								userResults.get(i).isFollow = 1;
							searchListAdapter.notifyDataSetChanged();
						}
					}
					if (otherUserResults != null) {
						int size = otherUserResults.size();
						for (int i = 0; i < size; i++) {
							if (otherUserResults.get(i).userId == uid)
								otherUserResults.get(i).isFollow = 1;
							searchListAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if (code.equals("2440")) {
				// 2440 reads gid from the nested groupInfo object; group entries keep their gid in
				// userId, so the same field is compared, and matches get isFollow 1.
				SafeJsonObject userInfo = userInfoContainer.getObject("groupInfo");
				if (userInfo != null) {
					int uid = userInfo.getInt("gid");
					if (groupResults != null) {
						int size = groupResults.size();
						for (int i = 0; i < size; i++) {
							if (groupResults.get(i).userId == uid)
								groupResults.get(i).isFollow = 1;
							searchListAdapter.notifyDataSetChanged();
						}
					}
					if (otherGroupResults != null) {
						int size = otherGroupResults.size();
						for (int i = 0; i < size; i++) {
							if (otherGroupResults.get(i).userId == uid)
								otherGroupResults.get(i).isFollow = 1;
							searchListAdapter.notifyDataSetChanged();
						}
					}
				}

			} else if (code.equals("2441")) {
				// 2441 reads gid from the top level of the reply and sets isFollow to 0 on
				// matching entries in both group lists.
				if (groupResults != null) {
					int uid = userInfoContainer.getInt("gid");
					int size = groupResults.size();
					for (int i = 0; i < size; i++) {
						if (groupResults.get(i).userId == uid)
							groupResults.get(i).isFollow = 0;
						searchListAdapter.notifyDataSetChanged();
					}
				}

				if (otherGroupResults != null) {
					int uid = userInfoContainer.getInt("gid");
					int size = otherGroupResults.size();
					for (int i = 0; i < size; i++) {
						if (otherGroupResults.get(i).userId == uid)
							otherGroupResults.get(i).isFollow = 0;
						searchListAdapter.notifyDataSetChanged();
					}
				}
			} else if (code.equals("2500")) {

				// 2500 carries up to four arrays, userlist, otherUser, grouplist and otherGroup;
				// each present array is parsed into Contact objects and appended to its own list,
				// and a missing array leaves its list as it was.
				com.dordelix.utils.json.SafeJsonArray userList = userInfoContainer.getArray("userlist");

				if (userList != null && !userList.equals("null") && !userList.equals("")) {
					int len = userList.size();
					for (int i = 0; i < len; i++) {
						// A null element is skipped, so a list can end up shorter than its array.
						final SafeJsonObject userInfo = userList.getSafeObject(i);
						if (userInfo != null) {
							Contact contact = new Contact();
							contact.userId = userInfo.getInt("uid");
							contact.userName = userInfo.getStringOr("username", "");
							contact.avatar = userInfo.getStringOr("face", "");
							contact.birthday = userInfo.getLong("birthday");
							// sex, pr and grade arrive as strings and go through parseIntSafe; a
							// missing field reaches it as the empty string.
							contact.sex = CommonUtils.parseIntSafe(userInfo.getStringOr("sex", ""));
							contact.permission = CommonUtils.parseIntSafe(userInfo.getStringOr("pr", ""));
							contact.grade = CommonUtils.parseIntSafe(userInfo.getStringOr("grade", ""));
							contact.sign = userInfo.getStringOr("sign", "");
							contact.tag = userInfo.getStringOr("tag", "");
							int friends = userInfo.getInt("isfriends");
							contact.isFollow = CommonUtils.parseIntSafe(userInfo.getStringOr("isfollow", ""));
							// isfriends 1 sets flags to 1; otherwise isfollow 1 ORs 4 into
							// whatever flags a new Contact starts with; otherwise flags becomes
							// 512.
							if (friends == 1)
								contact.flags = 1;
							else if (contact.isFollow == 1)
								contact.flags = 0x4 | contact.flags;
							else
								contact.flags = 512;
							
							// User entries get memberCount -1, while group entries below take it
							// from the members field.
							contact.memberCount = -1;

							String name = pinyinFormatter.toPinyin(contact.userName);
							// sortLetter is the upper-cased pinyin form of userName.
							contact.sortLetter = name.toUpperCase();

							userResults.add(contact);
							// The list is sorted again after every append, so it stays in
							// nameComparator order at each step, including entries kept from
							// earlier replies.
							Collections.sort(userResults, this.nameComparator);
						}
					}

				}

				// otherUser entries are parsed exactly like userlist entries and go into
				// otherUserResults.
				com.dordelix.utils.json.SafeJsonArray otherUserList = userInfoContainer.getArray("otherUser");
				if (otherUserList != null && !otherUserList.equals("null") && !otherUserList.equals("")) {
					int len = otherUserList.size();
					for (int i = 0; i < len; i++) {
						final SafeJsonObject userInfo = otherUserList.getSafeObject(i);
						if (userInfo != null) {
							Contact contact = new Contact();
							contact.userId = userInfo.getInt("uid");
							contact.userName = userInfo.getStringOr("username", "");
							contact.avatar = userInfo.getStringOr("face", "");
							contact.birthday = userInfo.getLong("birthday");
							contact.sex = CommonUtils.parseIntSafe(userInfo.getStringOr("sex", ""));
							contact.permission = CommonUtils.parseIntSafe(userInfo.getStringOr("pr", ""));
							contact.grade = CommonUtils.parseIntSafe(userInfo.getStringOr("grade", ""));
							contact.sign = userInfo.getStringOr("sign", "");
							contact.tag = userInfo.getStringOr("tag", "");
							contact.isFollow = CommonUtils.parseIntSafe(userInfo.getStringOr("isfollow", ""));
							int friends = userInfo.getInt("isfriends");
							if (friends == 1)
								contact.flags = 1;
							else if (contact.isFollow == 1)
								contact.flags = 0x4 | contact.flags;
							else
								contact.flags = 512;
							contact.memberCount = -1;
							String name = pinyinFormatter.toPinyin(contact.userName);
							contact.sortLetter = name.toUpperCase();
							otherUserResults.add(contact);
							Collections.sort(otherUserResults, this.nameComparator);
						}
					}
				}

				// Group entries reuse Contact: gid goes into userId and gname into userName, next
				// to ginfo, glocation and members.
				com.dordelix.utils.json.SafeJsonArray groupList = userInfoContainer.getArray("grouplist");
				if (groupList != null && !groupList.equals("null") && !groupList.equals("")) {
					int len = groupList.size();
					for (int i = 0; i < len; i++) {
						final SafeJsonObject groupInfo = groupList.getSafeObject(i);
						if (groupInfo != null) {
							Contact contact = new Contact();
							contact.userId = groupInfo.getInt("gid");

							contact.avatar = groupInfo.getStringOr("face", "");

							contact.groupInfo = groupInfo.getStringOr("ginfo", "");
							contact.groupLocation = groupInfo.getStringOr("glocation", "");
							contact.userName = groupInfo.getStringOr("gname", "");
							contact.isFollow = CommonUtils.parseIntSafe(groupInfo.getStringOr("isfollow", ""));
							int members = groupInfo.getInt("isjoin");
							// isjoin 1 sets flags to 8; otherwise isfollow 1 ORs 0x10 into the new
							// Contact's flags; otherwise flags becomes 1024.
							if (members == 1)
								contact.flags = 8;
							else if (contact.isFollow == 1)
								contact.flags = 0x10 | contact.flags;
							else
								contact.flags = 1024;

							contact.memberCount = groupInfo.getInt("members");

							String name = pinyinFormatter.toPinyin(contact.userName);
							contact.sortLetter = name.toUpperCase();
							groupResults.add(contact);

							Collections.sort(groupResults, this.nameComparator);
						}
					}
				}

				com.dordelix.utils.json.SafeJsonArray otherGroupList = userInfoContainer.getArray("otherGroup");
				if (otherGroupList != null && !otherGroupList.equals("null") && !otherGroupList.equals("")) {
					int len = otherGroupList.size();
					for (int i = 0; i < len; i++) {
						final SafeJsonObject groupInfo = otherGroupList.getSafeObject(i);
						if (groupInfo != null) {
							Contact contact = new Contact();
							contact.userId = groupInfo.getInt("gid");
							contact.avatar = groupInfo.getStringOr("face", "");
							contact.isFollow = CommonUtils.parseIntSafe(groupInfo.getStringOr("isfollow", ""));
							contact.groupInfo = groupInfo.getStringOr("ginfo", "");
							contact.groupLocation = groupInfo.getStringOr("glocation", "");
							contact.userName = groupInfo.getStringOr("gname", "");
							contact.memberCount = groupInfo.getInt("members");
							String name = pinyinFormatter.toPinyin(contact.userName);
							// isFollow is set a second time, now from getInt, and this value is
							// the one the flags check below reads.
							contact.isFollow = groupInfo.getInt("isfollow");
							int members = groupInfo.getInt("isjoin");
							if (members == 1)
								contact.flags = 8;
							else if (contact.isFollow == 1)
								contact.flags = 0x10 | contact.flags;
							else
								contact.flags = 1024;
							contact.sortLetter = name.toUpperCase();
							otherGroupResults.add(contact);
							Collections.sort(otherGroupResults, this.nameComparator);
						}
					}
				}

				// The four lists are wrapped in a SuggestList, whose results then become the
				// adapter's items.
				searchData = new SuggestList(userResults, groupResults, otherUserResults, otherGroupResults);

				// After onCreate the adapter already exists, so the usual path swaps in the new
				// items and redraws the list.
				if (searchListAdapter == null) {
					searchListAdapter = new SearchResultAdapter(this);
				} else {
					searchListAdapter.items = searchData.results;
					searchListAdapter.notifyDataSetChanged();
				}
			} else {

				// A reply without a status is already the message text.
				String errorMessage = code.equals("") ? json : StatusCodeManager.getInstance().getErrorMessage(code);
				ToastUtils.showToast(this, errorMessage);
			}

		} else {
			// A null reply shows the default error message from resources.
			ToastUtils.showToast(this, com.dordelix.R.string.default_error_msg);
		}
	}

	/**
	 * Besides giving the title, this sets the searchresult layout that onCreate's findViewById
	 * needs; a missing content extra leaves keyword null.
	 */
	@Override
	public final int getTitleResId() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("content");
		userSearch = intent.getBooleanExtra("INTENT_USER", false);
		setContentView(R.layout.searchresult);
		return R.string.SearchResult_title;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		}
	}



	/**
	 * Unregisters the receiver from onCreate, so later head image broadcasts no longer reach the
	 * adapter.
	 */
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}
}
