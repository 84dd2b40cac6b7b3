/*
 * Opens the diary screen for the contact whose avatar was tapped in the blacklist.
 */
package com.dordelix.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.UserInfo;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.model.Contact;

final class DiaryClickListener implements OnClickListener {
    final BlackListAdapter owner;

    DiaryClickListener(BlackListAdapter blackListAdapter) {
        owner = blackListAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The tag is set by BlackListAdapter.getView; an untagged view does nothing.
        Contact contact = (Contact) view.getTag();
        if (contact != null) {
            // Copies contact fields into a UserInfo: permission goes to pr, avatar to face and
            // userId to uid.
            UserInfo userInfo = new UserInfo();
            userInfo.birthday = contact.birthday;
            userInfo.face = contact.avatar;
            userInfo.grade = contact.grade;
            userInfo.pr = contact.permission;
            userInfo.sex = contact.sex;
            userInfo.uid = contact.userId;
            userInfo.username = contact.userName;
            DiaryActivity.startDiaryForUser(owner.activity, userInfo);
        }
    }
}
