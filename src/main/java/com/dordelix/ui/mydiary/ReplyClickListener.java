/*
 * Forwards a reply/comment button click, passing the clicked view unchanged to
 * DiaryActivity.replyComment.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

/**
 * 回复（评论）
 *  
 */
final class ReplyClickListener implements View.OnClickListener
{
	final DiaryActivity activity;
	
	ReplyClickListener(DiaryActivity arg)
	{
		activity = arg;
	}
	
	@Override
    public final void onClick(View view)
    {
    	activity.replyComment(view);
    }
	
}
