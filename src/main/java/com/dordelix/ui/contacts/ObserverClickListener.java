/*
 * Loads the follow list for the fragment's user: it keeps one GetFollowPersonListAccesser on the
 * fragment, registers the fragment as observer, shows a loading dialog and starts the load.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.accesser.GetFollowPersonListAccesser;
import com.dordelix.utils.LoadingDialog;

/**
 * 关注列表的监听
 */
final class ObserverClickListener implements View.OnClickListener
{
    final OtherFriendFragment holder;

    ObserverClickListener(OtherFriendFragment inade)
    {
        this.holder = inade;
    }

@Override
            public final void onClick(View v)
            {
                if (holder.friendRequest == null)
                {
                    holder.friendRequest = new GetFollowPersonListAccesser();
                }
                else
                {
                    // A repeat tap cancels the earlier request before the same accessor is reused
                    // for the new load.
                    holder.friendRequest.cancel();
                }
                holder.friendRequest.addObserver(holder);
                LoadingDialog.show(holder.activity, holder.activity, 0, false);
                holder.friendRequest.loadFollowList(holder.activity.uid);
                
            }
}
