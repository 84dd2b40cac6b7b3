/*
 * Lets the user pick from the locally stored contacts of type 1 and then, by the mode integer
 * passed in, invites them to a group, starts a one-to-one or group chat, or hands the picks back
 * to the caller. getTitleResId reads the intent extras, builds and filters the pickable list and
 * sets the layout. onCreate then derives the selection limit and shapes the header for the mode,
 * so it depends on getTitleResId having run first. Item clicks toggle each contact's pinned flag
 * and keep selectedCount in step, and the bottom button collects the pinned ids and chooses the
 * action. Network replies reach update through the observer link, which closes the screen on
 * success.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.CreatePersonalGroupAccesser;
import com.dordelix.accesser.InviteJoinGroupAccesser;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.model.ListResult;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;

/**
 * Serves as observer for its request objects and as click and dialog-dismiss listener; the mode
 * field, with values 0 to 5, decides which flow the header, counter and bottom button follow.
 */
public class AddNewPersonActivity extends BaseFragmentActivity implements View.OnClickListener {

	int groupId;
	LinearLayout headerLayout;
	LinearLayout inviteLayout;
	LinearLayout notificationLayout;
	LinearLayout groupOpenLayout;
	LinearLayout groupPersonalLayout;
	LinearLayout nearbyLayout;
	View bottomView;
	View addGroupLayout;
	TextView addGroupText;
	ListView listView;
	TextView countText;
	UserListAdapter adapter;
	TextView noFriendText;
	TextView friendTextView;

	Activity activity;

	int mode = 0;
	final int privateGroupFlag = 1;
	public final int publicGroupFlag = 1;

	int maxPrivateMembers;
	int maxPublicMembers;
	/**
	 * Upper bound on picks; zero or less means no counter. getTitleResId seeds it with the contact
	 * count, and modes 1 and 5 keep that value.
	 */
	int maxSelectable;
	/**
	 * Contacts shown below the header; a contact's list index is its list-view position minus one,
	 * and its pinned flag marks it as picked.
	 */
	ArrayList<Contact> selectableList = new ArrayList<Contact>();
	/**
	 * Must match the number of pinned contacts; the bottom button refuses to submit while it is
	 * zero.
	 */
	int selectedCount = 0;

	String selectedFriendsText = "";
	String startChatText = "";

	String confirmText;
	InviteJoinGroupAccesser personalRequest;
	CreatePersonalGroupAccesser inviteRequest;

	boolean submitting = false;

	/**
	 * Built only in modes 2, 3 and 5 from the pinned contacts and returned to the caller as
	 * INTENT_OBJ.
	 */
	AllowedUserList selectedUsers;
	/**
	 * Users passed in by the caller: dropped from the list in most modes, pre-picked in mode 5,
	 * and counted against the private limit.
	 */
	AllowedUserList sourceUsers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		// Modes 1 and 5 keep the limit taken from the contact count; the others derive it from the
		// stored group limits, e.g. a private limit of 20 with 3 users passed in leaves 17 picks.
		if (mode != 5 && mode != 1) {
			maxPublicMembers = storageManager
					.getIntValue("KEY_CREATE_PUBLIC_GROUP_MAX_MEMBERS");
			maxPrivateMembers = storageManager
					.getIntValue("KEY_CREATE_PRIVATE_GROUP_MAX_MEMBERS");
			if (sourceUsers != null && sourceUsers.users.size() != 0) {
				maxSelectable = maxPrivateMembers - sourceUsers.users.size();
			} else {
				maxSelectable = maxPrivateMembers;
			}
			if (mode == 0) {
				// Mode 0 counts members already in the group against the public limit. A result of
				// zero or less shows no counter, and the item listener then blocks new picks when a
				// public limit is set.
				maxSelectable = maxPublicMembers - alreadyHaveCount;
			}
		}

		// Labels are read once here; updateCountText chooses one and may append the count.
		selectedFriendsText = getResources().getString(R.string.selected_friends);
		startChatText = getResources().getString(R.string.selected_startchat);
		confirmText = getResources().getString(R.string.chat_start_select_ok);
		listView = (ListView) findViewById(R.id.contacts_listview);
		headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.addperson_header, null);
		friendTextView = ((TextView) headerLayout.findViewById(R.id.addperson_freindtv));
		notificationLayout = (LinearLayout) headerLayout.findViewById(R.id.addperson_notification);
		groupOpenLayout = (LinearLayout) headerLayout.findViewById(R.id.addperson_group_open);
		groupPersonalLayout = (LinearLayout) headerLayout.findViewById(R.id.addperson_group_personal);
		nearbyLayout = (LinearLayout) headerLayout.findViewById(R.id.addperson_group_nearby);
		noFriendText = (TextView) headerLayout.findViewById(R.id.no_friend);
		bottomView = findViewById(R.id.addperson_bottom);
		bottomView.setVisibility(View.VISIBLE);
		inviteLayout = (LinearLayout) headerLayout.findViewById(R.id.addperson_invite);
		addGroupLayout = headerLayout.findViewById(R.id.layoutAddGroup);
		addGroupText = (TextView) headerLayout.findViewById(R.id.textViewAddGroup);
		inviteLayout.setOnClickListener(this);
		nearbyLayout.setOnClickListener(this);
		// Shapes the header per mode. Case 0 repeats the public-limit sum, e.g. limit 50 with 12
		// members already in gives 38. Modes 2 and 3 fall through into 5, so all three hide the
		// add-group, open and personal rows, but only 2 and 3 hide the invite row.
		switch (mode) {
		case 0:
			maxSelectable = maxPublicMembers - alreadyHaveCount;
			addGroupLayout.setVisibility(View.GONE);
			// The nearby row shows only when the caller's membership flag is 1 or 2.
			if (memberFlag == 1 || memberFlag == 2) {
				nearbyLayout.setVisibility(View.VISIBLE);
			}else{
				nearbyLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			// Only mode 1 gives the add-group row a click listener.
			addGroupLayout.setOnClickListener(this);
			inviteLayout.setVisibility(View.GONE);
			TextView openGroupText = (TextView) headerLayout.findViewById(R.id.contact_group_open);
			openGroupText.setText(R.string.chat_start_select_follow);
			TextView personalGroupText = (TextView) headerLayout.findViewById(R.id.contact_group_close);
			personalGroupText.setText(R.string.chat_start_select_fans);
			TextView friendText = (TextView) headerLayout.findViewById(R.id.addperson_freindtv);
			friendText.setText(R.string.chat_start_select_friends);
			break;
			
		case 2:
		case 3:
			inviteLayout.setVisibility(View.GONE);
		case 5:
			addGroupLayout.setVisibility(View.GONE);
			groupOpenLayout.setVisibility(View.GONE);
			groupPersonalLayout.setVisibility(View.GONE);
			friendTextView.setText(R.string.chat_start_select_friends);
			break;
		case 4:
			if (memberFlag == 1 || memberFlag == 2) {
				nearbyLayout.setVisibility(View.VISIBLE);
			}else{
				nearbyLayout.setVisibility(View.GONE);
			}
			addGroupLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Looked up before updateCountText runs at the end of this method.
		countText = (TextView) findViewById(R.id.count);
		groupPersonalLayout.setOnClickListener(this);
		groupOpenLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		bottomView.setOnClickListener(this);

		adapter = new UserListAdapter(this, selectableList);
		// The empty-state text replaces the friends heading when filtering left nothing to pick.
		if (selectableList.size() == 0) {
			friendTextView.setVisibility(View.GONE);
			noFriendText.setVisibility(View.VISIBLE);
		} else {
			noFriendText.setVisibility(View.GONE);
			friendTextView.setVisibility(View.VISIBLE);
		}
		// Added as a non-selectable first row, so contact rows start at position 1; the item
		// listener subtracts that offset.
		listView.addHeaderView(headerLayout, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The first count is non-zero in mode 5, where passed-in users start pinned.
		updateCountText();
	}

	/**
	 * Chooses the label by mode (5 confirm, 0 selected friends, any other start chat) and appends
	 * the count only under a positive limit, e.g. 2 picks of 38 give the label followed by
	 * "(2/38)".
	 */
	public final void updateCountText() {
		if (maxSelectable > 0) {
			if (mode == 5) {
				countText.setText(confirmText + "(" + selectedCount + "/"
						+ maxSelectable + ")");
			} else if (mode == 0) {
				countText.setText(selectedFriendsText + "(" + selectedCount + "/" + maxSelectable
						+ ")");
			} else {
				countText.setText(startChatText + "(" + selectedCount + "/" + maxSelectable
						+ ")");
			}
		} else {
			if (mode == 5) {
				countText.setText(confirmText);
			} else if (mode == 0) {
				countText.setText(selectedFriendsText);
			} else {
				countText.setText(startChatText);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable arg0, Object data) {
		LoadingDialog.dismiss();
		if (data == null) {
			return;
		}
		if (data instanceof ListResult) {
			ListResult result = (ListResult) data;
			// On success mode 2 returns the picks with the result's title2, summary and total
			// under the username, face and group-id keys; other modes open the group chat at once.
			if (result.success) {
				if (mode == 2) {
					Intent intent = new Intent();
					intent.putExtra("INTENT_OBJ", selectedUsers);
					intent.putExtra("INTENT_USERNAME", result.title2);
					intent.putExtra("INTENT_FACE", result.summary);
					intent.putExtra("INTENT_GID", result.total);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ChatActivity.startGroupChat(activity, result.total, 2, result.title2,
							result.summary, result.pageIndex, 1);
					finish();
				}
			} else {
				// Failures show the server message only when it is non-empty.
				if (result.message != null && !result.message.equals("")) {
					ToastUtils.showToast(activity, result.message);
				}
			}
		} else if (data instanceof int[]) {

		} else {
			// Any other non-null reply is handled as a status string; codes other than the one
			// below leave the screen open.
			String content = (String) data;
			if (content.equals("2424")) {
				 // 成功
				Intent intent = new Intent();
				// Mode 4 never builds selectedUsers, so only the mode goes back there.
				if (mode != 4) {
					intent.putExtra("INTENT_OBJ", selectedUsers);
				}
				intent.putExtra("INTENT_TYPE", mode);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Set in getTitleResId from the intent, before onCreate uses them.
	 */
	int memberFlag;
	int intentGroupId;
	int alreadyHaveCount;
	AppSettings storageManager;

	SortKeyComparator userComparator;
	/**
	 * Toggles a contact's pinned flag. Unpicking is always allowed; picking stops at maxSelectable
	 * when it is positive, and with no positive limit it is refused in mode 0 if a public limit is
	 * set, otherwise unbounded.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 跳过列表头部
			if (position >= 1) {
				// Converts list-view position to list index: position 1 is selectableList entry 0.
				position -= 1;
				Contact c = selectableList.get(position);
				if (c.pinned) {
					c.pinned = false;
					selectedCount--;
					updateCountText();
				} else {
					if (maxSelectable > 0) {
						if (selectedCount >= maxSelectable) {
							return;
						}
						c.pinned = true;
						selectedCount++;
						updateCountText();
					} else {
						if (mode == 0 && maxPublicMembers > 0) {
							return;
						}
						c.pinned = true;
						selectedCount++;
						updateCountText();
					}
				}

				// Redraws the rows so the changed pinned state shows.
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Does the setup onCreate depends on: reads the mode and other extras, loads and filters the
	 * contacts, sets the layout and returns the title for the mode.
	 */
	@Override
	public final int getTitleResId() {
		Intent intent = getIntent();
		mode = intent.getIntExtra("INTENT_INTEGER", 0);
		alreadyHaveCount = intent.getIntExtra("INTENT_ALREADY_HAVE\uff3fCOUNT", 0);
		memberFlag = intent.getIntExtra("INTENT_ISMEMBER", 0);
		sourceUsers = (AllowedUserList) intent.getSerializableExtra("INTENT_OBJ");
		intentGroupId = intent.getIntExtra("INTENT_GID", 0);
		groupId = getIntent().getIntExtra("INTENT_GID", 0);

		storageManager = AppSettings.getInstance();
		userComparator = new SortKeyComparator();

		// Seeds the limit with the full contact count before any filtering.
		selectableList = DordelixDatabase.getInstance().queryContactsOfType(1);
		int length = selectableList.size();
		maxSelectable = length;
		if (length != 0) {
			if (sourceUsers != null && sourceUsers.users != null && selectableList != null) {
				// Mode 5 keeps passed-in users but starts them pinned and counted, e.g. 3 of them
				// present gives selectedCount 3.
				if (mode == 5) {
					for (Contact source : sourceUsers.users) {
						for (int index = selectableList.size() - 1; index >= 0; index--) {
							Contact c = (Contact) selectableList.get(index);
							if (source.userId == c.userId) {
								selectedCount++;
								c.pinned = true;
							}
						}
					}
				} else {
					for (Contact source : sourceUsers.users) {
						// Walks backward so removing index i leaves the indices still to visit
						// unchanged; each entry with a matching id is dropped.
						for (int index = selectableList.size() - 1; index >= 0; index--) {
							Contact c = (Contact) selectableList.get(index);
							if (source.userId == c.userId) {
								selectableList.remove(index);
							}
						}
					}
				}
			}
			// Sorting after filtering keeps list indices aligned with the rows shown.
			Collections.sort(selectableList, userComparator);
		}

		// The layout is set here, before onCreate looks up views.
		setContentView(R.layout.contactsactivity);
		int resId = 0;
		switch (mode) {
		case 5:
			resId = R.string.choosepsn_fav;
			break;
		case 1:
			resId = R.string.chat_start_title;
			break;
		default:
			resId = R.string.addnewperson_title;
		}
		return resId;
	}

	/**
	 * Sends the create request with the pipe-joined ids; privacyLevel is the pick count plus one,
	 * e.g. 3 ids give 4. The loading dialog stays up until update dismisses it.
	 */
	private void sendInviteByUids(int count, String uids) {
		inviteRequest = new CreatePersonalGroupAccesser();
		inviteRequest.privacyLevel = count + 1;
		inviteRequest.addObserver(this);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("uids[]", uids);
		LoadingDialog.show(this, this, 0, false);
		LoadingDialog.dialog.setOnDismissListener(this);
		inviteRequest.execute2(new Object[]{para});
	}

	/**
	 * Sends the invite for groupId with the pipe-joined ids under "touid[]"; the reply lands in
	 * update.
	 */
	private void sendInviteToGroup(String uids) {
		personalRequest = new InviteJoinGroupAccesser();
		personalRequest.addObserver(this);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("gid", groupId + "");
		para.put("touid[]", uids);
		LoadingDialog.show(this, this, 0, false);
		LoadingDialog.dialog.setOnDismissListener(this);
		personalRequest.execute2(new Object[]{para});
	}

	@Override
	public void onClick(View v) {
		int firstFlag = 1;
		int group = 0;
		String uids = "";
		int size = selectableList.size();
		switch (v.getId()) {

		case R.id.layoutAddGroup:
			Intent intent = new Intent(this, SuggestActivity.class);
			intent.putExtra("INTENT_INTEGER", 3);
			startActivityForResult(intent, 1);
			break;

		case R.id.addperson_invite:
			Intent intent1 = new Intent(this, InviteActivity.class);
			startActivity(intent1);
			break;

		// The open and personal rows pass INTENT_FOLLOWORFANS "1" or "0" with the caller's users,
		// and forward mode 1 as INTENT_INTEGER 1.
		case R.id.addperson_group_open:
			Intent focusIntent = new Intent(this, AddFromFansOrFollowActivity.class);
			focusIntent.putExtra("INTENT_FOLLOWORFANS", "1");
			focusIntent.putExtra("INTENT_OBJ", sourceUsers);
			if (mode == 1) {
				focusIntent.putExtra("INTENT_INTEGER", 1);
			}
			focusIntent.putExtra("INTENT_GID", groupId);
			focusIntent.putExtra("defaultc", maxSelectable);
			startActivityForResult(focusIntent, 1);
			break;

		case R.id.addperson_group_personal:
			Intent personalIntent = new Intent(this, AddFromFansOrFollowActivity.class);
			personalIntent.putExtra("INTENT_FOLLOWORFANS", "0");
			personalIntent.putExtra("INTENT_GID", groupId);
			personalIntent.putExtra("INTENT_OBJ", sourceUsers);
			
			if (mode == 1) {
				personalIntent.putExtra("INTENT_INTEGER", 1);
			}
			personalIntent.putExtra("defaultc", maxSelectable);
			startActivityForResult(personalIntent, 1);
			break;

		case R.id.addperson_group_nearby:
			Intent nearbyIntent = new Intent(this, AddFromFansOrFollowActivity.class);
			nearbyIntent.putExtra("INTENT_GID", groupId);
			nearbyIntent.putExtra("defaultc", maxSelectable);
			nearbyIntent.putExtra("INTENT_ADDNEWPERSON_NEARBY", true);
			startActivityForResult(nearbyIntent, 1);
			break;
		case R.id.addperson_bottom:
			if (submitting) {
				return;
			}
			if (selectedCount == 0) {
				ToastUtils.showToast(activity, R.string.addnewperson_toast);
				return;
			}

			// Joins pinned ids with "|" and counts them; firstFlag keeps a separator off the
			// front, e.g. picks 7 and 12 give "7|12" and group 2.
			for (int index = 0; index < size; index++) {
				if (((Contact) selectableList.get(index)).pinned) {
					group++;
					if (firstFlag == 1) {
						uids = ((Contact) selectableList.get(index)).userId + "";
						firstFlag = -1;
					} else {
						uids = uids + "|" + ((Contact) selectableList.get(index)).userId;
					}
				}
			}
			
			// Mode 0 sends the invite without a loading dialog and closes at once with RESULT_OK,
			// not waiting for the reply.
			if (mode == 0) {
				if (group > 0) {
					personalRequest = new InviteJoinGroupAccesser();
					personalRequest.addObserver(this);
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("gid", groupId + "");
					params.put("touid[]", uids);
					personalRequest.execute2(new Object[]{params});
					ToastUtils.showToast(activity, R.string.add_toast);
					setResult(RESULT_OK);
					activity.finish();
				}
			} else if (mode == 1) {
				// Mode 1: one pick opens a private chat with that contact; two or more create a
				// group through sendInviteByUids.
				if (group == 1) {
					for (int index = 0; index < size; index++) {
						if (((Contact) selectableList.get(index)).pinned) {
							Contact person = selectableList.get(index);
							ChatActivity.startPrivateChat(activity,
									person.userId, person.userName,
									person.avatar, 1);
							finish();
							return;
						}
					}
				}
				if (group > 1) {
					sendInviteByUids(group, uids);
				}
			} else if (mode == 2 || mode == 3) {
				if (group > 0) {
					// In mode 2 a single passed-in user joins the request, e.g. "7|12" plus user
					// 30 gives "7|12|30" and a count of 3.
					if(mode == 2 && sourceUsers!=null && sourceUsers.users!=null && sourceUsers.users.size() == 1){
						Contact p = sourceUsers.users.get(0);
						uids = uids + "|" + p.userId;
						group++;
					}
					selectedUsers = new AllowedUserList();
					for (int index = 0; index < size; index++) {
						if (((Contact) selectableList.get(index)).pinned) {
							selectedUsers.users.add((Contact) selectableList.get(index));
						}
					}
					// Without a group id a new group is created; otherwise the picks are invited
					// to groupId.
					if (groupId == 0) {
						sendInviteByUids(group, uids);
					} else {
						sendInviteToGroup(uids);
					}
				}
			} else if (mode == 4) {
				if (group > 0) {
					sendInviteToGroup(uids);
				}
			} else if (mode == 5) {
				// Mode 5 needs no request and returns the picks straight to the caller.
				if (group <= 0) {
					return;
				}

				selectedUsers = new AllowedUserList();
				for (int index = 0; index < size; index++) {
					if (((Contact) selectableList.get(index)).pinned) {
						selectedUsers.users.add((Contact) selectableList.get(index));
					}
				}
				Intent userObj = new Intent();
				userObj.putExtra("INTENT_OBJ", selectedUsers);
				setResult(RESULT_OK, userObj);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A code of 0 (RESULT_CANCELED) is ignored; an OK from a picker started with request code
		// 1 closes this screen with OK too.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, so the caller cannot tell a back press from an OK result by
		// its code alone.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

}
