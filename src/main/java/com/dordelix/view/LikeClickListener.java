/*
 * Handles a tap on a post's like control, where the view's tag is the post's index in the
 * adapter's diaryList. Out-of-range indexes are ignored, and posts with a nonzero canReply only
 * get a toast. Otherwise a new LikeAccesser, observed by the activity, sends the like. When the
 * network is available, the request fields are filled first and the activity gets a FlagData so
 * the shown state changes before the reply.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.LikeAccesser;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.FlagData;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

final class LikeClickListener implements View.OnClickListener {
	final DiaryListAdapter holder;

	LikeClickListener(final DiaryListAdapter diaryListAdapter) {
		holder = diaryListAdapter;
	}

	@Override
	public final void onClick(View view) {
		if (holder.diaryList == null) {
			return;
		}
		int index = (Integer) view.getTag();
		if (index < 0 || index >= holder.diaryList.size()) {
			return;
		}
		DiaryPost dp = holder.diaryList.get(index);
		if (dp == null)
			return;
		if (dp.canReply != 0) {
			ToastUtils.showToast(holder.activity, R.string.blog_disable_like);
			return;
		}
		// selectedIndex is reused here to carry the post's boardId into the request.
		holder.selectedIndex = dp.boardId;
		holder.activity.likeRequest = new LikeAccesser();
		holder.activity.likeRequest.addObserver(holder.activity);
		if (CommonUtils.isNetworkAvailable()) {
			holder.activity.likeRequest.liked = true;
			holder.activity.likeRequest.blogId = holder.selectedIndex;
			holder.activity.likeRequest.likeType = index;
			// Update the shown state before the request completes
			FlagData fd = new FlagData();
			fd.isLocked = false;
			// An already liked post sets isTop, otherwise selected is set; isLocked is false in
			// both cases.
			if (dp.isLiked)
				fd.isTop = true;
			else
				fd.selected = true;
			holder.activity.handleLikeResult(fd);
		}
		// Sent whether or not the network check passed; the activity, as observer, receives the
		// outcome.
		holder.activity.likeRequest.like(index, holder.selectedIndex);
	}
}
