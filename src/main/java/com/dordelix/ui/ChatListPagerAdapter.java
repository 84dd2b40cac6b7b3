/*
 * Supplies the single page of the non-friend chat screen: a ChatListFragment created lazily and
 * cached in the activity's sessionList field. getItem builds it once with INTENT_IS_NOT_FRIEND set
 * to true and returns the cached instance for any position. instantiateItem then overwrites that
 * cache with whatever fragment the pager really shows, so the activity's other listeners reach the
 * live page.
 */
package com.dordelix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dordelix.ui.chat.ChatListFragment;

public final class ChatListPagerAdapter extends FragmentPagerAdapter {
	final ChatListNotFriendActivity	activity;
    
    public ChatListPagerAdapter(ChatListNotFriendActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }
    
    @Override
    public final Fragment getItem(int i) {
        switch (i) {
        case 0: {
        	if(activity.sessionList == null){
                activity.sessionList = new ChatListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("INTENT_IS_NOT_FRIEND", true);
                activity.sessionList.setArguments(bundle);
        	}
            return activity.sessionList;
        }
        default:
        	return activity.sessionList;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keeps the cached field pointing at the fragment the pager actually shows,
        // including one restored by the framework.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            activity.sessionList = (ChatListFragment) item;
        }
        return item;
    }

    @Override
    public final int getCount() {
        // The pager only ever asks for position 0; any other position passed to getItem falls back
        // to the same cached fragment.
        return 1;
    }
}
