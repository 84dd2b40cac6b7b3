/*
 * Handles the entries of the add popup on ContactsActivity, opening the public group, personal
 * group or invite screen according to the clicked view's id.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

final class ContactsAddClickListener implements View.OnClickListener {
    final ContactsActivity activity;

    ContactsAddClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // 隐藏 添加popWindow窗口
        PopupMenuHelper.dismissMenu();
        // The popup is closed on every click. An id the switch does not handle only closes it.
        switch (v.getId()) {
            case R.id.contact_addpublicgroup:
                Intent intent = new Intent(activity, CreatePublicGroupActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.contact_addpersongroup:
                intent = new Intent(activity, PersonalGroupActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.contact_invite:
                // 跳转到邀请界面
                intent = new Intent(activity, InviteActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
