/*
 * Handles two broadcasts for the profile screen: a newly inserted contact-inform record reloads
 * the latest friend request from this user, and a gift refresh reloads the profile.
 */
package com.dordelix.ui.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordelix.model.GroupMessage;
import com.dordelix.accesser.ShowUserAccesser;

import java.util.HashMap;
import java.util.Map;

final class UserInfoReceiver extends BroadcastReceiver {
    final UserInfoActivity activity;

    UserInfoReceiver(final UserInfoActivity owner) {
        activity = owner;
    }

    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK".equals(action)) {
                // Only the newest type-3 record for the signed-in owner and this user is fetched,
                // through order by time desc limit 1.
                activity.friendApply = (GroupMessage) activity.contactDb.queryEntityNoDb(new GroupMessage(), "select * from inform_msg_contacts where owner = " + activity.contactDb.getOwnerUidNow() + " and uid = " + activity.userId + " and type = " + 3 + " order by time desc limit 1");
                // The friend-request bar is shown only for a record with status 0; otherwise the
                // views stay as they were.
                if ((activity.friendApply != null) && (activity.friendApply.status == 0)) {
                    activity.friendMsgLayout.setVisibility(View.VISIBLE);
                    // The request message is shown when it is non-empty and hidden otherwise.
                    if ((activity.friendApply.content != null) && (!activity.friendApply.content.equals(""))) {
                        activity.friendMsgTextView.setVisibility(View.VISIBLE);
                        activity.friendMsgTextView.setText(activity.friendApply.content);
                    } else {
                        activity.friendMsgTextView.setVisibility(View.GONE);
                    }
                }
            }
            if ("BROADCAST_SEND_GIFT_REFRESH".equals(action)) {
                // Any running profile request is cancelled and replaced, so the activity holds at
                // most one.
                if (activity.userInfoTask != null) {
                    activity.userInfoTask.cancel();
                }
                activity.userInfoTask = new ShowUserAccesser();
                activity.userInfoTask.addObserver(activity);
                final Map<String, Object> map = new HashMap<String, Object>();
                // The uid is sent as a string, so 42 becomes "42".
                map.put("uid", new StringBuilder(String.valueOf(activity.userId)).toString());
                activity.userInfoTask.execute2(map);
            }
        }
    }
}
