/*
 * Dismisses the loading dialog on each of the three states of a ThreeStateListener. The second
 * state also sends a friend request through AskForFriendAccesser, with the PublicGroupActivity
 * registered as observer so it receives the reply.
 */
package com.dordelix.ui.contacts;

import com.dordelix.accesser.AskForFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class AskFriendCallback implements ThreeStateListener {
    final PublicGroupActivity activity;

    public AskFriendCallback(PublicGroupActivity publicGroupActivity) {
        this.activity = publicGroupActivity;
    }

    @Override
    public final void onFirstState(Object o) {
        LoadingDialog.dismiss();
    }

    @Override
    public final void onSecondState(Object o) {
        AskForFriendAccesser askFriend = new AskForFriendAccesser();
        askFriend.addObserver(this.activity);
        HashMap<String, String> params = new HashMap<>();
        // The target uid is the activity's extraColor as a decimal string. The message body is the
        // second-state object, which must be a String or the cast throws.
        params.put("touid", new StringBuilder(String.valueOf(this.activity.extraColor)).toString());
        params.put("content", (String) o);
        askFriend.execute2(new Object[]{params});
        LoadingDialog.dismiss();
    }

    @Override
    public final void onThirdState(Object o) {
        LoadingDialog.dismiss();
    }
}
