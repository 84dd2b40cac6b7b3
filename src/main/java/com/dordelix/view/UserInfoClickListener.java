/*
 * Opens the profile of the user a comment replies to, when the reply name is tapped. The holder in
 * the tag gives the position, and that comment's touid is the target. Unlike NameClickListener, it
 * does not check for the current user's own uid.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.model.CommentReply;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;

final class UserInfoClickListener implements View.OnClickListener {
	final CommentAdapter adapter;

	UserInfoClickListener(final CommentAdapter commentAdapter) {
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
		if (cvh.position < 0 || cvh.position >= adapter.comments.size())
			return;
		CommentReply commentReply = adapter.comments.get(cvh.position);
		if (commentReply == null)
			return;
		UserInfoActivity.startUserInfo(adapter.activity, commentReply.touid);
	}
}
