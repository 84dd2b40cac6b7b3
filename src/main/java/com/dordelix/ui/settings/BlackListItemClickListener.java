/*
 * Item click handler for the blacklist. It finds the tapped Contact by list position, stores its
 * id on the activity as selectedUserId, and opens a menu whose choices go to a
 * BlackListDeleteCallback.
 */
package com.dordelix.ui.settings;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

final class BlackListItemClickListener implements AdapterView.OnItemClickListener {
    final BlackListActivity activity;

    BlackListItemClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // position indexes adapter.users directly, with no bounds or null check.
        Contact user = activity.adapter.users.get(position);
        activity.selectedUserId = user.userId;
        ThreeStateListener listener = new BlackListDeleteCallback(activity);
        // The id is boxed as an Integer because BlackListDeleteCallback casts its data back to
        // Integer.
        LoadingDialog.showMenu(activity, Integer.valueOf(activity.selectedUserId), listener,
                R.string.modify_black_cancel, R.string.modify_black_visite);
    }
}
