/*
 * Decides what a long press on a message's sender does. Non-admins (isAdmin 0) and messages whose
 * fromUid is 1 get a mention inserted straight away. Admins pressing any other sender get a
 * remove/reply menu handled by contentCallback. The press is always consumed.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.LoadingDialog;

// Long-click on a message sender: insert mention, or offer remove/reply when the user is admin
final class ChatReplyLongClickListener implements View.OnLongClickListener {
    final ChatListAdapter owner;

    ChatReplyLongClickListener(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // The tag must be a ChatMessage. The msg.fromUid read below would throw if it were null.
        final ChatMessage msg = (ChatMessage) v.getTag();
        if (owner.activity.isAdmin == 0) {
            owner.insertMention(msg);
        } else if (msg.fromUid == 1) {
            owner.insertMention(msg);
        } else {
            LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.contentCallback,
                    R.string.remove_out_group, R.string.reply);
        }
        return true;
    }
}
