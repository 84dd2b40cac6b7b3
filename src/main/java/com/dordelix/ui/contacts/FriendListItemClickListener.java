/*
 * Opens a profile from a row of FriendListFragment: the user's own row opens MyInfo, and any other
 * row opens UserInfoActivity with that user's id.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class FriendListItemClickListener implements AdapterView.OnItemClickListener {
    final FriendListFragment fragment;

    FriendListItemClickListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes friends directly, with no header offset, unlike UserInfoOpenListener.
        final Contact thumb = this.fragment.friends.get(position);
        // 判断是不是自己信息
        Intent intent;
        // The signed-in user is recognised by comparing against the KEY_UID setting, read at click
        // time.
        if (thumb.userId == AppSettings.obtainInstance().getIntValue("KEY_UID")) {
            intent = new Intent(this.fragment.activity, MyInfo.class);
            this.fragment.startActivity(intent);
        } else {
            intent = new Intent(this.fragment.activity, UserInfoActivity.class);
            intent.putExtra("INTENT_TA_UID", thumb.userId);
            this.fragment.startActivity(intent);
        }
    }
}
