/*
 * Sends a follow-related request for the contact whose index is the clicked view's id. The request
 * type comes from that contact's isFollow flag.
 */
package com.dordelix.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashMap;

import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.utils.LoadingDialog;

final class FollowClickListener implements OnClickListener {
    final BlackListAdapter owner;

    FollowClickListener(BlackListAdapter blackListAdapter) {
        owner = blackListAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The view id must be a valid position in owner.users, or get throws
        // IndexOutOfBoundsException.
        int id = view.getId();
        // An isFollow of 1 sends FollowCancelAccesser; any other value sends FollowPeopleAccesser.
        if (owner.users.get(id).isFollow == 1) {
            BlackListAdapter blackListAdapter = owner;
            blackListAdapter.followTask = new FollowCancelAccesser();
            // Registering the activity as observer lets it receive the request result.
            owner.followTask.addObserver(owner.activity);
            HashMap params = new HashMap();
            // The target id travels as the string parameter touid; for example, 42 becomes "42".
            params.put("touid", new StringBuilder(String.valueOf(owner.users.get(id).userId)).toString());
            LoadingDialog.show(owner.activity, owner.activity, 0, false);
            owner.followTask.execute2(new Object[]{params});
            LoadingDialog.dismiss();
        } else {
            BlackListAdapter blackListAdapter = owner;
            blackListAdapter.unfollowTask = new FollowPeopleAccesser();
            owner.unfollowTask.addObserver(owner.activity);
            HashMap params = new HashMap();
            params.put("touid", new StringBuilder(String.valueOf(owner.users.get(id).userId)).toString());
            LoadingDialog.show(owner.activity, owner.activity, 0, false);
            owner.unfollowTask.execute2(new Object[]{params});
            LoadingDialog.dismiss();
        }
    }
}
