/*
 * Routes a tap on the diary header. For diaryType 5 it opens group info for activity.queryGid.
 * Otherwise it opens the user's own info screen when the profile uid equals the app owner's uid,
 * or the user-info screen for that uid.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.MyApp;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

/**
 * DiaryHeader卡片点击事件
 *  
 */
final class DiaryHeaderClickListener implements View.OnClickListener
{

	@Override
    public final void onClick(View view)
    {
		if(activity.diaryType != 5)
    	{
    		// With no loaded profile the tap is ignored rather than opening a screen for an
    		// unknown user.
    		if(activity.userProfile != null)
        	{
    			// Comparing with the owner uid sends the user to their own editable info screen
    			// instead of the public one.
    			if(activity.userProfile.uid == MyApp.getOwnerUid())
                {
                    Intent intent = new Intent(activity.context, MyInfo.class);
                    activity.context.startActivity(intent);
                } else
                {
                	UserInfoActivity.startUserInfo(activity.context, activity.userProfile.uid);
                }
        	}
    	}else
    	{
    		GroupInfoActivity.start(activity.context, activity.queryGid);
    	}
    }
	
	final DiaryActivity activity;
	DiaryHeaderClickListener(DiaryActivity arg)
	{
		activity = arg;
	}
}
