/*
 * Shows the user's friends from the local database, refreshes them from the server on each resume
 * and handles removal replies. onResume reloads contactList and starts a friends request whose
 * reply, like the removal replies, reaches update through the observer link. Row clicks, long
 * clicks, the more menu and head-image broadcasts go to separate listener objects built with this
 * activity. Header rows open the group and other lists.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.DeleteFriendAccesser;
import com.dordelix.accesser.GetFriendsListAccesser;
import com.dordelix.model.Contact;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Observable;

public class ContactsActivity extends BaseFragmentActivity implements View.OnClickListener {

	ListView listView;
	GetFriendsListAccesser contactsLoader;
	DeleteFriendAccesser deleteRequest;
	ContactListAdapter adapter;
	LinearLayout headerLayout;
	LinearLayout otherLayout;
	LinearLayout noFriendLayout;
	LinearLayout groupOpenLayout;
	TextView friendCountText;
	View numberLayout;
	LinearLayout groupPersonalLayout;
	Activity activity;

	ArrayList<Contact> contactList;
	AppSettings contactManager;

	/**
	 * Index into contactList that update reads and removes on a removal reply; it must still point
	 * at that contact when the reply arrives.
	 */
	int pendingIndex;
	
	/**
	 * Rows of the more popup that get moreClickListener.
	 */
	int[] moreMenuIds = {R.id.contact_addpublicgroup, R.id.contact_addpersongroup, R.id.contact_invite};

	Thread loaderThread;
	Thread workerThread;

	/**
	 * Registered in onCreate for the head-image download broadcast and unregistered in onDestroy.
	 */
	BroadcastReceiver contactsReceiver = new ContactsHeadImageReceiver(this);
	AdapterView.OnItemClickListener itemClickListener = new UserInfoOpenListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ContactLongClickListener(this);
	View.OnClickListener moreClickListener = new ContactsAddClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactManager = AppSettings.getInstance();
		activity = this;
		listView = (ListView) findViewById(R.id.contacts_listview);
		headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.contactsactivity_header, null);
		numberLayout = headerLayout.findViewById(R.id.layoutNumber);
		groupOpenLayout = (LinearLayout) headerLayout.findViewById(R.id.contacts_group_open);
		friendCountText = (TextView) headerLayout.findViewById(R.id.contact_freindtv);
		noFriendLayout = (LinearLayout) headerLayout.findViewById(R.id.contact_nofriend);
		otherLayout = (LinearLayout) headerLayout.findViewById(R.id.contacts_other);
		groupPersonalLayout = (LinearLayout) headerLayout.findViewById(R.id.contacts_group_personal);
		groupOpenLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		groupPersonalLayout.setOnClickListener(this);
		adapter = new ContactListAdapter(this, this);
		// The header sits above the contacts as a non-selectable first row.
		listView.addHeaderView(headerLayout, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");//头像下载
		registerReceiver(contactsReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		// Cached contacts are read first so the list has data while the server request runs.
		contactList = DordelixDatabase.getInstance().queryContactsByType(1);
		contactsLoader = new GetFriendsListAccesser();
		contactsLoader.addObserver(this);
		contactsLoader.loadFriends();
		adapter.notifyDataSetChanged();
		// Passes the previously stored thread and keeps whatever is returned for the next resume.
		loaderThread = MainTabActivity.startMsgThread(loaderThread, activity, DordelixDatabase.getInstance());
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.contactsmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		
		case R.id.more:
			// The popup is anchored to the view carrying the more item's id.
			View view = findViewById(R.id.more);
			PopupMenuHelper.showMenu(activity, view, R.layout.contact_menu_more, moreMenuIds, moreClickListener);
			break;
			
		case R.id.contact_search:
			Intent i = new Intent(this, ContactsNotificationActivity.class);
			i.putExtra("INTENT_ADDGROUP", true);
			startActivity(i);
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable arg0, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			if (data instanceof ArrayList<?>) {
				contactList = DordelixDatabase.getInstance().queryContactsByType(1);
				if(contactList.size() != 0){
					adapter.notifyDataSetChanged();
					return;
				}
			} else {
				String content = (String) data;
				SafeJsonObject json = new SafeJsonObject(content);
				String status = json.getStringOr("status", "");
				if (status.equals("2406")) {
					// 从列表中移除该联系人
					DordelixDatabase.getInstance().updateContactFlags("contacts", contactList.get(pendingIndex));
					contactList.remove(pendingIndex);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent	intent;
		switch (v.getId()) {
		// Only the open-groups screen is started for a result (code 30); an OK from it closes this
		// screen too.
		case R.id.contacts_group_open:
			intent = new Intent(this, PublicGroupActivity.class);
			intent.putExtra("INTENT_GROUP", true);
			startActivityForResult(intent, 30);
			break;

		case R.id.contacts_group_personal:
			intent = new Intent(this, PublicGroupActivity.class);
			intent.putExtra("INTENT_GROUP", false);
			startActivity(intent);
			break;
			
		case R.id.contacts_other:
			intent = new Intent(this, ContactsNotificationActivity.class);
			intent.putExtra("INTENT_OTHER", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public final int getTitleResId() {
		// The layout is set before onCreate looks up the list and header.
		setContentView(R.layout.contactsactivity);
		return R.string.Contact_title;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(contactsReceiver);//头像下载
		// Interrupts the worker thread only when one was set.
		if(workerThread!=null){
			workerThread.interrupt();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent datas) {
		// A cancelled result returns early and skips the superclass call.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == 30 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			activity.finish();
		}
		super.onActivityResult(requestCode, resultCode, datas);
	}
	
}
