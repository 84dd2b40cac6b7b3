/*
 * Handles taps on the contact list of AddFromFansOrFollowActivity. In mode 1 a tap opens a chat
 * with that contact and closes the list with result -1 (RESULT_OK). In other modes a tap toggles
 * the contact's pinned flag, keeps selectedCount within defaultCount and refreshes the count
 * title.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final AddFromFansOrFollowActivity activity;

    ContactItemClickListener(AddFromFansOrFollowActivity list) {
        this.activity = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Recomputes which list is on screen from selectionMode, where 1 means the filtered search
        // results, so that position indexes the same list the adapter was built from.
        this.activity.displayedContacts = this.activity.selectionMode == 1 ? this.activity.selectedContacts : this.activity.contacts;
        if (this.activity.mode == 1) {
            CommonUtils.clearState();
            Contact contact = this.activity.displayedContacts.get(position);
            Intent intent = new Intent(this.activity.activity, ChatActivity.class);
            intent.putExtra("INTENT_TO_UID", contact.userId);
            intent.putExtra("INTENT_GID", 0);
            intent.putExtra("INTENT_USERNAME", contact.userName);
            intent.putExtra("INTENT_FACE", contact.avatar);
            this.activity.startActivity(intent);
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        }
        // Unpinning always succeeds and decrements the count, while pinning needs selectedCount to
        // be below defaultCount.
        if (this.activity.displayedContacts.get(position).pinned) {
            this.activity.selectedCount--;
            if (this.activity.defaultCount > 0) {
                // With title T, selectedCount 2 and defaultCount 5 the header reads T(2/5). A
                // defaultCount of 0 or less shows the bare title.
                this.activity.countText.setText(new StringBuilder(String.valueOf(this.activity.title)).append("(").append(this.activity.selectedCount).append("/").append(this.activity.defaultCount).append(")").toString());
            } else {
                this.activity.countText.setText(this.activity.title);
            }
            this.activity.displayedContacts.get(position).pinned = false;
        } else if (!this.activity.displayedContacts.get(position).pinned) {
            // When defaultCount is 0 this test is never true, so nothing can be pinned and each
            // attempt shows the toast.
            if (this.activity.selectedCount < this.activity.defaultCount) {
                this.activity.selectedCount++;
                if (this.activity.defaultCount > 0) {
                    this.activity.countText.setText(new StringBuilder(String.valueOf(this.activity.title)).append("(").append(this.activity.selectedCount).append("/").append(this.activity.defaultCount).append(")").toString());
                } else {
                    this.activity.countText.setText(this.activity.title);
                }
                this.activity.displayedContacts.get(position).pinned = true;
            } else {
                // At the limit the contact stays unpinned and a toast is shown.
                ToastUtils.showToast(this.activity.activity, R.string.addnewperson_toast1);
            }
        }
        // Redraws the list after any toggle, including a refused one.
        this.activity.adapter.notifyDataSetInvalidated();
    }
}
