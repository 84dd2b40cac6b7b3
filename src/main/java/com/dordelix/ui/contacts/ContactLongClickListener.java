/*
 * Turns a long press on a contact row into a delete-friend confirmation. The row's contact id is
 * handed to the dialog, which passes it on to DeleteFriendCallback.
 */
package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;

final class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsActivity activity;

    ContactLongClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Rows sit one position after their contact, so position 1 maps to index 0. The index is
        // kept on the activity in pendingIndex for later use.
        activity.pendingIndex = position - 1;
        final Contact contact = activity.contactList.get(activity.pendingIndex);
        // 加载是否删除好友的对话框
        final DeleteFriendCallback actionListener = new DeleteFriendCallback(this.activity);
        LoadingDialog.showConfirmDialog(
                activity,
                Integer.valueOf(contact.userId),
                actionListener,
                R.string.UserInfo_delFriend_title,
                R.string.UserInfo_delFriend_msg,
                R.string.UserInfo_delFriend_cancle,
                R.string.UserInfo_delFriend_ok);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
