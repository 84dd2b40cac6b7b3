/*
 * Opens the group info screen for a tapped nearby-group row, or shows a not-logged-in toast when
 * the activity's current user id is empty.
 */
package com.dordelix.ui.nearby;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.utils.ToastUtils;

final class GroupItemClickListener implements View.OnClickListener{
	final GroupListAdapter adapter;

	GroupItemClickListener(GroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		String currentUserId = adapter.activity.currentUserId;
		if (currentUserId.equals("")) {
			ToastUtils.showToast(adapter.context, R.string.toast_not_login);
			return;
		}
		
		// getView sets each row's view id to its position, so the id indexes groups; the Contact's
		// userId field supplies the group id extra.
		int groupId = view.getId();
		Intent intent = new Intent(adapter.activity, GroupInfoActivity.class);
		intent.putExtra("INTENT_GID", adapter.activity.groups.get(groupId).userId);
		adapter.activity.startActivity(intent);
	}
}
