/*
 * Opens a menu when a comment row is long-pressed. The row's CommentViewHolder.type gives the
 * post's position in diaryList, and the view id gives the comment's position in that post's
 * replyItems. A non-zero post type where the user wrote neither the post nor the comment gets a
 * copy-only menu. Otherwise copy and delete are offered via CommentOptionsCallback.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.CommentReply;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.view.CommentViewHolder;

/**
 * Diary卡片长按事件
 * 
 *  
 */
final class DiaryItemLongClickListener implements View.OnLongClickListener
{
	final DiaryActivity activity;
	
	DiaryItemLongClickListener(DiaryActivity arg)
	{
		activity = arg;
	}
	
    @Override
    public final boolean onLongClick(View view)
    {
    	// Rows without a CommentViewHolder tag consume the press and do nothing.
    	CommentViewHolder holder = (CommentViewHolder)view.getTag();
    	if(holder == null)
    	{
    		return true;
    	}
    	
    	if(activity.adapter == null || activity.adapter.diaryList == null)
    	{
    		return true;
    	}

        // The holder's type field is used as the post index, not as a view type.
        int i = holder.type;
        CommonUtils.clearState();
        int j = view.getId();
        if(i >= 0 && i < activity.adapter.diaryList.size())
        {
            final DiaryPost pItem = (DiaryPost)activity.adapter.diaryList.get(i);

            if(pItem == null || pItem.replyItems == null)
            {
                return true;
            }
            
            // An out-of-range comment index consumes the press silently.
            if(j >= 0 && j < pItem.replyItems.size()) 
            {
            	final CommentReply replyItem = (CommentReply)pItem.replyItems.get(j);
            	// A post with a null author counts as not written by the current user.
            	if((pItem.type != 0) && (pItem.author == null || pItem.author.uid != activity.myUid) && (replyItem.uid != activity.myUid))
                {
                	CopyCommentCallback cea = new CopyCommentCallback(this, replyItem);
                    LoadingDialog.showMenu(activity.context, null, cea, R.string.copy_text);
                }else
                {
                	CommentOptionsCallback cea = new CommentOptionsCallback(this, replyItem, pItem);
                    LoadingDialog.showMenu(activity.context, null, cea, R.string.copy_text, R.string.delete);
                }
            }
        }

        // Returning true consumes the long press, so the view's normal click does not also fire.
        return true;
    }
}
