/*
 * Retry action for the empty state of FriendListFragment: reuses or creates the loader, shows a
 * loading dialog and reloads the list for the host's uid.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.accesser.GetFansListAccesser;
import com.dordelix.utils.LoadingDialog;

final class FriendListRefreshListener implements View.OnClickListener {
    final FriendListFragment fragment;

    FriendListRefreshListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        if (fragment.friendLoader == null) {
            fragment.friendLoader = new GetFansListAccesser();
        } else {
            // An existing loader is cancelled and then reused rather than replaced, unlike update2
            // in FriendListFragment.
            fragment.friendLoader.cancel();
        }
        fragment.friendLoader.addObserver(fragment);
        LoadingDialog.show(fragment.activity, fragment.activity, 0, false);
        fragment.friendLoader.loadFansList(this.fragment.activity.uid);
    }
}
