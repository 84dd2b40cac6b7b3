/*
 * Turns a tap on a diary card into a context menu. The tapped view's id is the card's position in
 * the adapter's diaryList. The diary type, post author, manager flag and group id pick which
 * action callback and item list to show. Own posts and diaryType 0 get share/collect/gift/delete
 * menus keyed by the position. Other people's posts get report or blacklist variants keyed by the
 * post itself.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.LoadingDialog;

/**
 * Diary卡片单机事件
 *  
 */
final class DiaryItemClickListener implements View.OnClickListener
{

	@Override
    public final void onClick(View view)
    {
		int id = view.getId();
	
		// Ids outside the list, such as View.NO_ID (-1), are ignored so the get below cannot
		// throw.
		if(id >= 0 && id < activity.adapter.diaryList.size())
		{
			DiaryPost pItem = ((DiaryPost)activity.adapter.diaryList.get(view.getId()));
			if(activity.diaryType != 0  && pItem.author.uid != MyApp.getOwnerUid())
            {
				// Type 4 uses the activity's own menuTitles instead of a fixed item list.
				if(activity.diaryType == 4)
				{
					DiaryMenuActions pda = new DiaryMenuActions(activity);
					LoadingDialog.showMenu(activity, pItem, pda, activity.menuTitles);
				}else
				{
				// Stores the list position on the post itself, because these menus receive the
				// post rather than the index.
				pItem.extraFlags = id;
				if(pItem.author.uid == MyApp.getOwnerUid())
				{
					DiaryItemActions pda = new DiaryItemActions(activity);
					LoadingDialog.showMenu(activity.context, pItem, pda, new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_gift, R.string.delete});
				}else if(activity.isManager)
				{
					DiaryPopupActions pda = new DiaryPopupActions(activity);
					pItem.extraFlags = id;
					LoadingDialog.showMenu(activity, pItem, pda, new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_gift, R.string.tadiary_report, R.string.blog_black_info_ta, R.string.blog_black_info_my, R.string.delete});
				}else 
				{
					// Posts outside any group (groupId 0) fall back to the activity's menuTitles
					// menu.
					if(pItem.groupId == 0)
					{
						LoadingDialog.showMenu(activity, pItem, new DiaryMenuActions(activity), activity.menuTitles);
					}else 
					{
						// Group posts under diaryType 5 add blacklist entries and use
						// DiaryReplyActions. Otherwise DiaryPostActions gets a five-item menu
						// ending with report.
						if(activity.diaryType == 5)
						{
							LoadingDialog.showMenu(activity, pItem, new DiaryReplyActions(activity), new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_report, R.string.blog_black_info_ta, R.string.blog_black_info_my});
						}else
						{
							LoadingDialog.showMenu(activity, pItem, new DiaryPostActions(activity), new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_report});
						}
					}
				}
				}
            }else
            {
            	// Here the post is the user's own or diaryType is 0, so the boxed position is the
            	// payload. Both branches show the same six items and differ only in callback.
            	if(activity.diaryType == 5)
            	{
            		DiaryItemMenuSecondaryCallback md = new DiaryItemMenuSecondaryCallback(activity);
    				LoadingDialog.showMenu(activity.context, Integer.valueOf(id), md, new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_gift, R.string.delete});
            	}else
            	{
            		DiaryItemMenuCallback md = new DiaryItemMenuCallback(activity);
    				LoadingDialog.showMenu(activity.context, Integer.valueOf(id), md, new int[]{R.string.share_to_myblog, R.string.share_to_weixin, R.string.forward_to_chat, R.string.tadiary_shouchang, R.string.tadiary_gift, R.string.delete});
            	}
            	
            }
		}
    }
	
	final DiaryActivity activity;
	DiaryItemClickListener(DiaryActivity arg)
	{
		activity = arg;
	}
}
