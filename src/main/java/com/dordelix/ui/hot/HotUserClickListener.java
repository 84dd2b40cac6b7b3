/*
 * Opens the user profile for a tapped row of the hot-user list. It indexes the activity's items
 * with the click position and passes that contact's userId to UserInfoActivity.
 */
package com.dordelix.ui.hot;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class HotUserClickListener implements AdapterView.OnItemClickListener {
    HotUserClickListener(HotUserListActivity activity) {
        this.activity = activity;
    }

    final HotUserListActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Contact contact = this.activity.items.get(position);
        UserInfoActivity.startUserInfo(this.activity.activity, contact.userId);
    }
}
