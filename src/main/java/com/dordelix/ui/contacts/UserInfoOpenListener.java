/*
 * Opens the screen for a tapped contact of ContactsActivity: a chat for user id 999, otherwise
 * that user's profile.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class UserInfoOpenListener implements AdapterView.OnItemClickListener {
    final ContactsActivity activity;

    UserInfoOpenListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Positions run one ahead of contacts, e.g. position 3 reads contactList.get(2).
        final Contact item = activity.contactList.get(position - 1);
        Intent intent = null;
        // uid 999 opens a chat instead of a user profile
        if (item.userId == 999) {
            // The chat is opened with a fixed INTENT_GID of 1 and the contact's userName.
            intent = new Intent(activity.activity, ChatActivity.class);
            intent.putExtra("INTENT_GID", 1);
            intent.putExtra("INTENT_USERNAME", item.userName);
        } else {
            intent = new Intent(activity.activity, UserInfoActivity.class);
            // A profile gets INTENT_TA true and the contact's uid in INTENT_TA_UID.
            intent.putExtra("INTENT_TA", true);
            intent.putExtra("INTENT_TA_UID", item.userId);
        }
        activity.activity.startActivity(intent);
        return;
    }
}
