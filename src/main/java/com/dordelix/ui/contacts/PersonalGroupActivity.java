/*
 * Lets the user pick contacts from a cached list and then either open a one-to-one chat or create
 * a personal group chat. getTitleResId sets the layout and loads the contacts, and onCreate's view
 * lookups depend on that layout already being applied. The add button reads the rows flagged
 * pinned, and mode picks the action: 1 opens a chat, 0 shows a toast, and any other value sends
 * the pinned ids to CreatePersonalGroupAccesser, whose reply arrives in update.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.CreatePersonalGroupAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.ListResult;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class PersonalGroupActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	Activity activity;
	ListView contactsListView;
	ArrayList<Contact> contacts = new ArrayList<Contact>();

	String toastMessage;

	/**
	 * Size of the cached contact list, set in getTitleResId and used as the denominator of the
	 * count label.
	 */
	int memberCount;
	int mode = 0;
	UserListAdapter adapter;
	TextView countView;
	View addPersonView;
	CreatePersonalGroupAccesser groupRequest;

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null && data instanceof ListResult) {
			ListResult result = (ListResult) data;
			if (result.success) {
				// On success, the new group chat opens with values from the reply and a level
				// derived from mode, and this screen finishes with RESULT_OK.
				ChatActivity.startGroupChat(this, result.total, 2,
						result.title2, result.summary, mode + 1, 1);
				setResult(RESULT_OK);
				activity.finish();
			} else {
				// Failures with a null or empty message stay silent.
				if (result.message == null || result.message.equals(""))
					return;
				ToastUtils.showToast(activity, result.message);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		toastMessage = getResources().getString(R.string.personalgroup_toast);
		contactsListView = (ListView) findViewById(R.id.contacts_listview);

		addPersonView = findViewById(R.id.addperson_bottom);
		addPersonView.setVisibility(View.VISIBLE);
		addPersonView.setOnClickListener(this);
		countView = (TextView) findViewById(R.id.count);
		// The label starts at 0 picked; for example, 5 cached contacts give the toast text
		// followed by (0/5).
		countView.setText(toastMessage + "(0/" + memberCount + ")");

		adapter = new UserListAdapter(PersonalGroupActivity.this, contacts, 0);

		contactsListView.setAdapter(adapter);

		contactsListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	AdapterView.OnItemClickListener itemClickListener = new PersonalGroupSelectListener(
			this);

	@Override
	public final int getTitleResId() {
		setContentView(R.layout.contactsactivity);
		contacts = DordelixDatabase.getInstance().queryContactsByType(1);
		if (contacts != null) {
			memberCount = contacts.size();
		}
		return R.string.personalgroup_create;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addperson_bottom:
			if (mode == 0 || mode == 1) {
				if (mode == 1) {
					Intent intent = new Intent(this, ChatActivity.class);
					int length = contacts.size();
					// Each pinned row overwrites the same extras, so with several pinned contacts
					// the last one wins.
					for (int i = 0; i < length; i++) {
						if (contacts.get(i).pinned) {
							intent.putExtra("INTENT_FACE",
									contacts.get(i).avatar);
							intent.putExtra("INTENT_TO_UID",
									contacts.get(i).userId);
							intent.putExtra("INTENT_USERNAME",
									contacts.get(i).userName);
						}
					}
					startActivity(intent);
					setResult(RESULT_OK);
					activity.finish();
				} else {
					ToastUtils.showToast(activity,
							R.string.addnewperson_toast);
				}
			} else {
				// Selected user ids joined with "|"
				String ids = "";
				int length = contacts.size();
				boolean bFirst = true;
				// For example, pinned ids 12 and 40 yield 12|40; with nothing pinned, ids stays
				// empty and is still sent.
				for (int i = 0; i < length; i++) {
					if (contacts.get(i).pinned) {
						if (bFirst == true) {
							ids = String.valueOf(contacts.get(i).userId);
							bFirst = false;
						} else {
							ids += "|" + contacts.get(i).userId;
						}
					}
				}

				groupRequest = new CreatePersonalGroupAccesser();
				// The member count saved with the group is the pick count plus one.
				groupRequest.privacyLevel = mode + 1;
				groupRequest.addObserver(this);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uids[]", ids);
				LoadingDialog.show(this, this, 0, true);
				groupRequest.execute2(params);
			}

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 20 with RESULT_OK closes this screen, and a cancelled result skips
		// even the superclass handler.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 20) {
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					activity.finish();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
