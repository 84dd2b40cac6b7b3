/*
 * Opens the comment screen for a diary post. The post's index in diaryList comes from the clicked
 * view's id, and the view mode or the post's reply flag can redirect or block the action.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.ui.PostCommentActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.ToastUtils;

final class CommentClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    CommentClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onClick(View arg5) {
        // The view id doubles as the index into diaryList; ids out of range are ignored.
        int i = arg5.getId();
        if (i >= 0 && i < this.adapter.diaryList.size()) {
            DiaryPost localDiaryPost = this.adapter.diaryList.get(i);
            if (localDiaryPost != null) {
                int j = localDiaryPost.boardId;
                // In view mode 6 with sub mode 2, the click opens the post's board diary instead
                // of the comment screen.
                if (this.adapter.viewMode == 6 && this.adapter.subMode == 2) {
                    DiaryActivity.startDiaryByBid(this.adapter.activity, 10, j);
                } else if (localDiaryPost.canReply != 0) {
                    ToastUtils.showToast(this.adapter.activity, R.string.blog_disable_comment);
                } else if ((this.adapter.activity.getParent() != null) && (this.adapter.viewMode == 1)
                        || (this.adapter.viewMode == 3) || (this.adapter.viewMode == 2)) {
                    PostCommentActivity.start(this.adapter.activity.getParent(), i, j);
                } else {
                    PostCommentActivity.start(this.adapter.activity, i, j);
                }
            }
        }
    }
}
