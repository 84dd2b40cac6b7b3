/*
 * Click handler for a per-row control in the blacklist, whose view tag holds that row's index. It
 * starts a RemoveBlackAccesser request for the contact at that index, keeps the request on the
 * activity and makes the activity its observer.
 */
package com.dordelix.ui.settings;

import android.view.View;

import com.dordelix.accesser.RemoveBlackAccesser;
import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;

final class BlackListTagClickListener implements View.OnClickListener {
    final BlackListActivity activity;

    BlackListTagClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer, and a missing tag makes intValue throw.
        Integer tag = (Integer) v.getTag();
        int index = tag.intValue();
        if (activity.adapter == null || activity.adapter.users == null) {
            return;
        }
        // An index outside the list, such as 5 when the list holds 5 users, is ignored and no
        // dialog is shown.
        if (index >= 0 && index < activity.adapter.users.size()) {
            LoadingDialog.show(activity.activity, activity.activity, 0,
                    false);
            Contact user = activity.adapter.users.get(index);
            activity.restoreRequest = new RemoveBlackAccesser();
            // The row index is kept in the request's level field, and the activity's tabIndex is
            // sent along with the user id.
            activity.restoreRequest.level = index;
            activity.restoreRequest.addObserver(activity.activity);
            activity.restoreRequest.removeFromBlacklist(user.userId,
                    activity.tabIndex);
        }
    }
}
