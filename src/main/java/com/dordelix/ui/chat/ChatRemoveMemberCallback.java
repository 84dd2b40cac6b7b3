/*
 * Handles the menu shown for another group member. The first option opens a removal confirmation,
 * with the member's name filled into the confirmation text and avatarCallback receiving the
 * answer. The second option inserts a mention of the sender. The third does nothing.
 */
package com.dordelix.ui.chat;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

// Menu callback: first=confirm removal from group, second=reply (insert mention), third=nothing
final class ChatRemoveMemberCallback implements ThreeStateListener {
    final ChatListAdapter owner;

    ChatRemoveMemberCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFirstState(final Object arg) {
        final ChatMessage msg = (ChatMessage) arg;
        // A null message shows no dialog. onSecondState performs no such check before
        // insertMention.
        if (msg != null) {
            LoadingDialog.showConfirmDialog(this.owner.activity.currentActivity, arg, owner.avatarCallback,
                    R.string.remove_out_group, R.string.remove_from_group_confirm, msg.name, 0, R.string.quit_ok);
        }
    }

    @Override
    public final void onSecondState(final Object arg) {
        owner.insertMention((ChatMessage) arg);
    }

    @Override
    public final void onThirdState(final Object arg) {
    }
}
