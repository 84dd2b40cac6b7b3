/*
 * Answers the join-group input dialog: the first and third choices just close it, while confirming
 * sends a request with the group id from activity.extraColor and the typed message, and the
 * activity observes the result.
 */
package com.dordelix.ui.contacts;

import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

/**
 * 申请加入该群
 */
public final class PublicGroupDialogCallback implements ThreeStateListener
{
    final PublicGroupActivity activity;

    public PublicGroupDialogCallback(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
        public final void onFirstState(Object arguments)
        {
            LoadingDialog.dismiss();
        }

@Override
        public final void onSecondState(Object arguments)
        {
            FriendRequestAccesser request = new FriendRequestAccesser();
            request.addObserver(activity);
            HashMap<String, String> map = new HashMap<String, String>();
            // extraColor must already hold the group id, and the entered text must arrive as a
            // String or the cast fails.
            map.put("gid", "" + activity.extraColor);
            map.put("content", (String) arguments);
            request.execute2(new Object[] 
            { 
                map 
            });
            LoadingDialog.dismiss();
        }

@Override
        public final void onThirdState(Object arguments)
        {
            LoadingDialog.dismiss();
        }

}
