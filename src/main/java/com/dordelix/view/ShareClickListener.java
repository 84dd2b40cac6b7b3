/*
 * Starts a reply-list request for the post at the index carried in the clicked view's id. The
 * post's privacy goes in as "p" and its boardId as "bid" in one map. A fresh ReplyListAccesser is
 * observed by the activity, and a loading dialog with the activity as dismiss listener is shown
 * before the request runs.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.accesser.ReplyListAccesser;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class ShareClickListener implements View.OnClickListener {
	final DiaryListAdapter holder;

	ShareClickListener(final DiaryListAdapter diaryListAdapter) {
		holder = diaryListAdapter;
	}

	@Override
	public final void onClick(View view) {
		// Here the view id, not the tag, carries the position.
		int pos = view.getId();
		if (pos < 0 || pos >= holder.diaryList.size())
			return;
		holder.replyListAccesser = new ReplyListAccesser();
		holder.replyListAccesser.addObserver(holder.activity);
		DiaryPost dp = holder.diaryList.get(pos);
		int tmpPrivacy = dp.privacy;
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("p", new StringBuilder(String.valueOf(tmpPrivacy)).toString());
		hash.put("bid",
				new StringBuilder(String.valueOf(dp.boardId)).toString());
		LoadingDialog.show(holder.activity, holder.activity, 0, false);
		LoadingDialog.dialog
				.setOnDismissListener(holder.activity);
		holder.replyListAccesser.execute2(new Object[]{hash});
	}
}
