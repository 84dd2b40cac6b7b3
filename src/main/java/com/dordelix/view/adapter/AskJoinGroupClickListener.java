/*
 * Opens a text-input dialog for a group row's request button. It first stores the row's id in the
 * adapter's selectedUid, so the value is on the adapter when the GroupMessageCallback, which gets
 * the same adapter, handles the dialog.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class AskJoinGroupClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	AskJoinGroupClickListener(GroupListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		adapter.selectedUid = adapter.items.get(id).userId;
		GroupMessageCallback listener = new GroupMessageCallback(adapter);
		// The hint string is passed as the dialog's text argument, next to the title and button
		// string ids.
		String stat = adapter.contactsActivity.getResources().getString(R.string.UserInfo_askforfriend_hint);
		LoadingDialog.showInputDialog(adapter.contactsActivity, listener, R.string.groupinfo_join, R.string.UserInfo_askforfriend_cancel, R.string.UserInfo_askforfriend_ok, stat, true, false, true);
	}
}
