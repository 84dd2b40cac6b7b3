/*
 * Lets the user pick people from their follows, their fans or nearby users, and invites the picked
 * ones into a group. getTitleResId reads the intent extras, loads follows (type 4) or fans (type
 * 2) from the local database minus the exclusion list, and sets the layout. onCreate binds the
 * views and either shows the local list or starts a nearby-people request. update takes the
 * results of the requests this activity observes. onClick joins the pinned contacts' ids and sends
 * the invite request.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.InviteJoinGroupAccesser;
import com.dordelix.accesser.NearbyPeopleAccesser;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;

public class AddFromFansOrFollowActivity extends BaseFragmentActivity implements View.OnClickListener {
	EditText searchText;
	ImageView clearButton;
	ListView listView;
	TextView emptyView;
	View bottomButton;
	TextView countText;

	Activity activity;

	RelativeLayout searchHead;
	UserListAdapter adapter;
	/**
	 * Users removed from every loaded list, matched by userId.
	 */
	AllowedUserList excludeList;
	/**
	 * "1" selects follows and "0" selects fans. It is read only outside nearby mode, where equals
	 * is called on it directly.
	 */
	String followOrFans;
	String keyword;
	int groupId;
	/**
	 * When positive, the header shows a count suffix such as "(0/5)"; otherwise it shows the bare
	 * title.
	 */
	int defaultCount;

	boolean nearbyMode = false;

	PinyinHelper pinyinHelper;
	SortKeyComparator comparator;

	ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Used as the submit source only when selectionMode is 1. Otherwise the pinned entries of
	 * contacts are sent.
	 */
	ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
	ArrayList<Contact> displayedContacts = new ArrayList<Contact>();
	int selectedCount = 0;
	Object lock = new Object();
	String title;
	ContactSelector selector = null;
	DordelixDatabase contactDao;
	public int selectionMode = 0;
	boolean submitting = false;
	/**
	 * Mode 0 shows the bottom invite button and the add-person titles. Any other value uses the
	 * chat-start titles and leaves the button unbound.
	 */
	int mode = 0;
	InviteJoinGroupAccesser request;

	/**
	 * Besides returning the title, this parses the intent, fills contacts and calls
	 * setContentView. onCreate reads mode, followOrFans and the views, so this must have run
	 * before onCreate's own body continues after super.onCreate.
	 */
	@Override
	public final int getTitleResId() {
		// Initialize intent extras
		final Intent intent = this.getIntent();
		this.mode = intent.getIntExtra("INTENT_INTEGER", 0);
		this.excludeList = (AllowedUserList) intent.getSerializableExtra("INTENT_OBJ");
		this.followOrFans = intent.getStringExtra("INTENT_FOLLOWORFANS");
		this.groupId = intent.getIntExtra("INTENT_GID", 0);
		this.defaultCount = intent.getIntExtra("defaultc", 0);
		this.nearbyMode = intent.getBooleanExtra("INTENT_ADDNEWPERSON_NEARBY", false);
		this.pinyinHelper = PinyinHelper.getInstance();
		this.comparator = new SortKeyComparator();

		// Stays 0 when followOrFans is neither "1" nor "0" outside nearby mode. In that case no
		// layout is set here either.
		int titleResId = 0;

		if (this.nearbyMode) {
			// Nearby people mode
			this.setContentView(R.layout.contactsactivity);
			titleResId = R.string.addnewperson_tv4;
		} else if (this.followOrFans.equals("1")) {
			// Follows mode
			this.contacts = DordelixDatabase.getInstance().queryContactsOfType(4);
			// Each excluded user removes at most its first match, scanning from the end. For
			// example, ids [5,7,9] with exclusion [7] become [5,9]. Breaking right after the
			// removal keeps the index valid.
			if (this.contacts.size() != 0 && this.excludeList != null && this.excludeList.users != null) {
				for (final Contact excluded : this.excludeList.users) {
					for (int i = this.contacts.size() - 1; i >= 0; --i) {
						if (excluded.userId == this.contacts.get(i).userId) {
							this.contacts.remove(i);
							break;
						}
					}
				}
			}
			this.setContentView(R.layout.contactsactivity);
			if (mode == 0) {
				titleResId = R.string.addnewperson_tv2;
			} else {
				titleResId = R.string.chat_start_select_follow;
			}
		} else if (this.followOrFans.equals("0")) {
			// Fans mode
			this.contacts = DordelixDatabase.getInstance().queryContactsOfType(2);
			if (this.contacts.size() != 0 && this.excludeList != null && this.excludeList.users != null) {
				for (final Contact excluded : this.excludeList.users) {
					for (int i = this.contacts.size() - 1; i >= 0; --i) {
						if (excluded.userId == this.contacts.get(i).userId) {
							this.contacts.remove(i);
							break;
						}
					}
				}
			}
			this.setContentView(R.layout.contactsactivity);
			if (mode == 0) {
				titleResId = R.string.addnewperson_tv3;
			} else {
				titleResId = R.string.chat_start_select_fans;
			}
		}

		return titleResId;
	}

	/**
	 * These initializers run at construction, before getTitleResId and onCreate.
	 */
	TextWatcher searchWatcher = new SearchTextWatcher(this);
	AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.activity = this;
		this.contactDao = DordelixDatabase.getInstance();

		this.listView = (ListView) this.findViewById(R.id.contacts_listview);
		this.emptyView = (TextView) this.findViewById(R.id.no_friend);
		this.searchHead = (RelativeLayout) this.findViewById(R.id.search_head);
		this.clearButton = (ImageView) this.findViewById(R.id.ic_clear);
		this.searchText = (EditText) this.findViewById(R.id.search_text);

		this.searchText.addTextChangedListener(this.searchWatcher);

		this.countText = (TextView) this.findViewById(R.id.count);

		this.bottomButton = this.findViewById(R.id.addperson_bottom);
		// Only mode 0 makes the invite button visible and clickable.
		if (this.mode == 0) {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.bottomButton.setOnClickListener(this);
		}
		// Nearby mode starts with an empty list and a blocking loading dialog. The people for
		// groupId arrive later in update.
		if (this.nearbyMode) {
			searchHead.setVisibility(ViewGroup.VISIBLE);
			NearbyPeopleAccesser peopleRequest = new NearbyPeopleAccesser();
			peopleRequest.addObserver(this);
			LoadingDialog.show(this.activity, this.activity, 0, false);
			peopleRequest.requestPeople(this.groupId);
			title = getResources().getString(R.string.selected_nearby);
			listView.setVisibility(ViewGroup.VISIBLE);
		} else {
			if (this.followOrFans.equals("0")) {
				if (contacts.size() > 0) {
					emptyView.setVisibility(ViewGroup.GONE);
					searchHead.setVisibility(ViewGroup.VISIBLE);
					listView.setVisibility(ViewGroup.VISIBLE);
				} else {
					emptyView.setVisibility(ViewGroup.VISIBLE);
					emptyView.setText(R.string.Contact_fans_fragment);
					searchHead.setVisibility(ViewGroup.GONE);
					listView.setVisibility(ViewGroup.GONE);
				}
				title = getResources().getString(R.string.selected_fans);
				// displayedContacts is the same list object as contacts, so the adapter created
				// below is built over contacts.
				this.displayedContacts = this.contacts;
			} else if (this.followOrFans.equals("1")) {
				title = getResources().getString(R.string.selected_follows);
				if (contacts.size() > 0) {
					emptyView.setVisibility(ViewGroup.GONE);
					searchHead.setVisibility(ViewGroup.VISIBLE);
					listView.setVisibility(ViewGroup.VISIBLE);
				} else {
					emptyView.setVisibility(ViewGroup.VISIBLE);
					emptyView.setText(R.string.Contact_follow_fragment);
					searchHead.setVisibility(ViewGroup.GONE);
					listView.setVisibility(ViewGroup.GONE);
				}
				this.displayedContacts = this.contacts;
			}
		}

		// Example: title "Fans" with defaultCount 5 gives "Fans(0/5)". The selected number starts
		// at 0 here.
		if (this.defaultCount > 0) {
			this.countText.setText(this.title + "(0/" + this.defaultCount + ")");
		} else {
			this.countText.setText(this.title);
		}

		this.clearButton.setOnClickListener(this);

		this.adapter = new UserListAdapter(this, this.displayedContacts, this.mode);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		SafeJsonArray contactArray = null;
		// The dialog is dismissed before any check, so even a null or ignored result hides it.
		LoadingDialog.dismiss();
		if (arg1 == null)
			return;

		if (this.nearbyMode) {
			if (!(arg1 instanceof ArrayList))
				return;
			// The nearby list replaces the field with a new object, so a new adapter is built
			// instead of notifying the old one.
			this.contacts = (ArrayList<Contact>) arg1;
			this.displayedContacts = this.contacts;
			adapter = new UserListAdapter(this.activity, this.displayedContacts, this.mode);
			this.listView.setAdapter(this.adapter);
			this.listView.setVisibility(ViewGroup.VISIBLE);
			return;
		}

		// Outside nearby mode the result is expected to be a String.
		String jsonStr = (String) arg1;
		// Either of these exact codes finishes with RESULT_OK. "2424" also shows the invite_ok
		// toast.
		if (jsonStr.equals("2404")) {
			setResult(RESULT_OK);
			finish();
		} else if (jsonStr.equals("2424")) {
			setResult(RESULT_OK);
			ToastUtils.showToast(this.activity, R.string.invite_ok);
			finish();
		} else {
			if (this.followOrFans.equals("1")) {
				SafeJsonObject json = new SafeJsonObject(jsonStr);
				contactArray = json.getArray("followlist");
			} else if (this.followOrFans.equals("0")){
				SafeJsonObject json = new SafeJsonObject(jsonStr);
				contactArray = json.getArray("fanslist");
			}

			// Without the key matching followOrFans, the list and views are left unchanged.
			if (contactArray == null)
				return;

			// contacts is cleared and refilled in place, so it stays the same object that onCreate
			// passed to the adapter. The adapter is notified at the end.
			this.contacts.clear();
			for (int i = 0; i < contactArray.size(); ++i) {
				// Null or non-object entries are skipped rather than ending the parse.
				SafeJsonObject item = (SafeJsonObject) contactArray.getOr(i, (Object) null);
				if (item == null)
					continue;

				Contact contact = new Contact();
				contact.userId = item.getInt("uid");
				contact.userName = item.getStringOr("username", "");
				contact.birthday = item.getLong("birthday");
				// sex, grade and pr arrive as strings and go through parseIntSafe. Missing values
				// are passed as "".
				contact.sex = CommonUtils.parseIntSafe(item.getStringOr("sex", ""));
				contact.grade = CommonUtils.parseIntSafe(item.getStringOr("grade", ""));
				// These flags match the types getTitleResId queries (4 for follows, 2 for fans),
				// so the saved rows appear in later local loads.
				if (this.followOrFans.equals("1"))
					contact.flags = 4;
				else
					contact.flags = 2;
				contact.pinned = false;
				contact.sortLetter = this.pinyinHelper.toPinyin(contact.userName).toUpperCase();
				String avatar = item.getStringOr("face", "");
				// A missing face, an empty one, or the literal text "null" leaves the avatar
				// unset.
				if (avatar != null && !avatar.equals("null") && !avatar.equals("")) {
					contact.avatar = avatar;
				}
				contact.permission = CommonUtils.parseIntSafe(item.getStringOr("pr", ""));
				this.contacts.add(contact);
				// The list is re-sorted after each insertion, so it is ordered by comparator
				// whenever a contact is saved to the database.
				Collections.sort(this.contacts, this.comparator);
				this.contactDao.saveContact(contact);
			}

			// Visibility is recomputed only when parsing produced contacts. If the exclusion then
			// empties the list, the matching empty message is shown.
			if (this.contacts.size() != 0) {
				if (this.excludeList != null && this.excludeList.users != null) {
					for (final Contact excluded : this.excludeList.users) {
						for (int i = this.contacts.size() - 1; i >= 0; --i) {
							if (excluded.userId == this.contacts.get(i).userId) {
								this.contacts.remove(i);
								break;
							}
						}
					}
				}

				if (this.followOrFans.equals("1")) {
					if (this.contacts.size() > 0)
					{
						this.emptyView.setVisibility(ViewGroup.GONE);
						this.searchHead.setVisibility(ViewGroup.VISIBLE);
						this.listView.setVisibility(ViewGroup.VISIBLE);
					}
					else
					{
						this.emptyView.setVisibility(ViewGroup.VISIBLE);
						this.emptyView.setText(R.string.Contact_follow_fragment);
						this.searchHead.setVisibility(ViewGroup.GONE);
						this.listView.setVisibility(ViewGroup.GONE);
					}
				} else {
					if (followOrFans.equals("0"))	 {
						if (this.contacts.size() > 0)
						{
							this.emptyView.setVisibility(ViewGroup.GONE);
							this.searchHead.setVisibility(ViewGroup.VISIBLE);
							this.listView.setVisibility(ViewGroup.VISIBLE);
						} 
						else
						{
							this.emptyView.setVisibility(ViewGroup.VISIBLE);
							this.emptyView.setText(R.string.Contact_fans_fragment);
							this.searchHead.setVisibility(ViewGroup.GONE);
							this.listView.setVisibility(ViewGroup.GONE);
						}
					}				
				}
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// add is 1 until the first id is written, then -1, so only later ids get a "|" prefix.
		String ids = "";
		int add = 1;

		int id = v.getId();
		switch (id)
		{
		case R.id.ic_clear:
			this.searchText.setText("");
			break;

		case R.id.addperson_bottom:
			if (this.submitting) return;
			// At least one selection is required. selectedCount is not changed anywhere in this
			// class.
			if (this.selectedCount == 0) {
				ToastUtils.showToast(this.activity, R.string.addnewperson_toast);
				return;
			}
			if (this.selectionMode == 1) {
				this.displayedContacts = this.selectedContacts;
			} else {
				this.displayedContacts = this.contacts;
			}

			for (int i = 0, displayedContactsSize = this.displayedContacts.size(); i < displayedContactsSize; ++i) {
				Contact contact = this.displayedContacts.get(i);
				// Only pinned contacts are sent. For example, pinned ids 12 and 34 give "12|34",
				// and a single pin gives "12".
				if (contact.pinned) {
					if (add == 1) {
						ids = contact.userId + "";
						add = -1;
					} else {
						ids = ids + "|" + contact.userId;
					}
				}
			}

			this.request = new InviteJoinGroupAccesser();
			this.request.addObserver(this);
			HashMap<String, String> param = new HashMap<String, String>();
			// Both values are sent as strings, with all ids packed into the single "touid[]"
			// entry.
			param.put("gid", this.groupId + "");
			param.put("touid[]", ids);
			LoadingDialog.show(this, this, 0, false);
			// The toast, RESULT_OK and finish run right after the request is started, without
			// waiting for update to receive its result.
			this.request.execute2(new Object[]{param});

			ToastUtils.showToast(this.activity, R.string.add_toast);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
