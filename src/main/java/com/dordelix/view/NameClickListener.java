/*
 * Opens a profile when a commenter's name is tapped. The holder in the view's tag gives the row
 * position, and the comment there gives the uid. The current user's own uid opens MyInfo; any
 * other uid opens UserInfoActivity.
 */
package com.dordelix.view;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.MyApp;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.model.CommentReply;
import com.dordelix.utils.CommonUtils;

final class NameClickListener implements View.OnClickListener {

	final CommentAdapter adapter;

	NameClickListener(final CommentAdapter commentAdapter) {
		adapter = commentAdapter;
	}

	@Override
	public final void onClick(View view) {
		CommonUtils.clearState();
		CommentViewHolder cvh = (CommentViewHolder) view.getTag();
		if (cvh == null)
			return;
		new StringBuilder("mNameClick pos:").append(cvh.position);
		CommonUtils.clearState();

		// Rejects a holder whose position no longer fits the list, for example after comments was
		// replaced by a shorter list.
		if (cvh.position < 0 || cvh.position >= adapter.comments.size())
			return;

		CommentReply comment = adapter.comments.get(cvh.position);
		int uid = comment.uid;
		MyApp.getInstance();

		// The current user's own name opens the own profile page
		if (uid == MyApp.getOwnerUid()) {
			Intent myInfoActivity = new Intent(adapter.activity,
					MyInfo.class);
			adapter.activity.startActivity(myInfoActivity);
		} else {
			UserInfoActivity.startUserInfo(adapter.activity, comment.uid);
		}
	}
}
