/*
 * Checks the trimmed name, stores it on the activity, and starts a ModifyGroupInfoAccesser with
 * "gid" and "gname", with the activity observing the reply.
 */
package com.dordelix.ui;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

/**
 * Send button of the group rename screen. The reply reaches ModifyGroupNameActivity.update.
 */
final class GroupNameClickListener implements View.OnClickListener {
	final ModifyGroupNameActivity activity;

	GroupNameClickListener(ModifyGroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String name = activity.nameEdit.getText().toString().trim();
		// A blank name is not sent.
		if (name.length() == 0) {
			ToastUtils.showToast(activity, R.string.noname);
			return;
		}
		activity.userName = name;
		// Each click gets a new accesser. The activity is registered as its observer before
		// execute2, so the reply reaches update.
		activity.groupInfo = new ModifyGroupInfoAccesser();
		activity.groupInfo.addObserver(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", activity.groupId + "");
		params.put("gname", name);
		activity.groupInfo.execute2(new Object[]{params});
	}
}
