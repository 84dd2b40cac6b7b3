/*
 * Answers the delete-friend confirmation raised by ContactLongClickListener. The first and third
 * states only hide the loading dialog. The second builds a new DeleteFriendAccesser observed by
 * ContactsActivity and sends the chosen contact's id.
 */
package com.dordelix.ui.contacts;

import com.dordelix.accesser.DeleteFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class DeleteFriendCallback implements ThreeStateListener {
    final ContactsActivity activity;

    public DeleteFriendCallback(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(final Object data) {
        LoadingDialog.hide();
        return;
    }

    @Override
    public final void onSecondState(final Object data) {
        this.activity.deleteRequest = new DeleteFriendAccesser();
        this.activity.deleteRequest.addObserver(this.activity);
        final HashMap<String, String> param = new HashMap<String, String>();
        // data must be the Integer user id given to the dialog, e.g. 42 becomes touid "42". Any
        // other type throws here.
        param.put("touid", "" + (Integer) data);
        LoadingDialog.show(activity, this, 0, false);
        activity.deleteRequest.execute2(new Object[]{param});
        LoadingDialog.hide();
    }

    @Override
    public final void onThirdState(final Object data) {
        LoadingDialog.hide();
        return;
    }
}
