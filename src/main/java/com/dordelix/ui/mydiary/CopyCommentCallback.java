/*
 * Holds one CommentReply and, when its menu reports the second state, copies that reply's rcontent
 * to the system clipboard through the long-click listener's activity.
 */
package com.dordelix.ui.mydiary;

import android.content.ClipboardManager;
import android.content.Context;

import com.dordelix.R;
import com.dordelix.model.CommentReply;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

/**
 * Copy-only menu. Copying happens on the second state, and the first state does nothing.
 */
final class CopyCommentCallback implements TwoStateListener
{
	private final CommentReply comment;
	final DiaryItemLongClickListener owner;
							
	CopyCommentCallback(DiaryItemLongClickListener arg, final CommentReply tItem)
	{
		owner = arg;
		comment = tItem;
	}
	
	@Override
	public final void onFirstState() {
		// Nothing be done
	}

	@Override
	public final void onSecondState(final Object message) {
		/* 复制评论 */
        ClipboardManager clipboardmanager = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The message argument is ignored; the copied text always comes from the reply captured
        // when this callback was built.
        clipboardmanager.setText(comment.rcontent);
        ToastUtils.showToast(owner.activity.context, R.string.copy_ok);
	}
}
