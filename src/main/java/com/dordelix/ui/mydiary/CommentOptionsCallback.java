/*
 * Backs the copy/delete menu shown when a comment is long-pressed. The first state copies the
 * comment text to the clipboard and shows a toast. The second state opens a delete confirmation
 * dialog, and a DiaryReportSubmitCallback handles its answer. The third state does nothing.
 */
package com.dordelix.ui.mydiary;

import android.content.ClipboardManager;
import android.content.Context;

import com.dordelix.R;
import com.dordelix.model.CommentReply;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

final class CommentOptionsCallback implements ThreeStateListener
{
	private final CommentReply comment;
	private final DiaryPost diaryItem;
	final DiaryItemLongClickListener owner;
	
	CommentOptionsCallback(final DiaryItemLongClickListener arg, final CommentReply replyItem, final DiaryPost pItem)
	{
		owner = arg;
		comment = replyItem;
		diaryItem = pItem;
	}
	
	@Override
	public final void onFirstState(final Object message) {
		/* 复制评论 */
        ClipboardManager clipboardmanager = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardmanager.setText(comment.rcontent);
        ToastUtils.showToast(owner.activity.context, R.string.copy_ok);
	}

	@Override
	public final void onSecondState(final Object message) {
		/* 删除评论 */
        if((diaryItem.type != 0) && (diaryItem.author.uid != owner.activity.myUid) && (comment.uid != owner.activity.myUid));
        else
        {
        	// Reached only when the post type is 0 or the current user wrote the post or the
        	// comment. Otherwise the tap is silently ignored. This mirrors the test
        	// DiaryItemLongClickListener uses to pick this menu.
        	int i = comment.rid;
        	DiaryReportSubmitCallback dpa = new DiaryReportSubmitCallback(owner.activity);
        	// The reply id is boxed and passed as the dialog's payload, so the confirm callback
        	// receives which comment to delete.
        	LoadingDialog.showConfirmDialog(owner.activity, Integer.valueOf(i), dpa, R.string.Comment_title, R.string.Comment_msg, R.string.Comment_delete_cancle, R.string.Comment_delete_OK).show();
        }
	}

	@Override
	public final void onThirdState(final Object message)
	{
		// Nothing be done
	}
}
