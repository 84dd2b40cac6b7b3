/*
 * Opens a context menu when a chat message row is long-pressed. The message comes from the view
 * tag, which is either the ChatMessage itself or a ChatDetailViews holder that carries one. A
 * failed send (sendStatus 2) always gets resend/delete, whatever the type. Otherwise the message
 * type picks the labels and the adapter callback. Unlisted types show no menu but still consume
 * the press.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.LoadingDialog;

// Long-click listener for chat messages: shows context menu dialogs
final class ChatMessageLongClickListener implements View.OnLongClickListener {
    final ChatListAdapter owner;

    ChatMessageLongClickListener(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ChatMessage msg = null;
        // A missing tag returns false, so the platform treats the long press as unhandled.
        final Object tag = v.getTag();
        if (tag == null) {
            return false;
        }
        if (tag instanceof ChatMessage) {
            msg = (ChatMessage) tag;
        } else {
            // Any non-ChatMessage tag is assumed to be a ChatDetailViews holder. Other tag types
            // would fail this cast.
            final ChatDetailViews vh = (ChatDetailViews) v.getTag();
            if (vh == null) {
                return false;
            }
            msg = vh.message;
        }
        // This check comes before the type switch, so a failed message never gets copy or forward.
        if (msg.sendStatus == 2) {
            LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.audioCallback,
                    R.string.resend, R.string.delete);
            return true;
        }
        switch (msg.type) {
            case 0:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.readCallbackAlt,
                        R.string.copy, R.string.forward, R.string.delete);
                break;
            case 1:
                // For type 1, only sendStatus 0 offers forward. Other statuses offer delete only,
                // through sendCallbackThird.
                if (msg.sendStatus == 0) {
                    LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.readCallback,
                            R.string.forward, R.string.delete);
                } else {
                    LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.sendCallbackThird,
                            R.string.delete);
                }
                break;
            case 2:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.sendCallback,
                        R.string.delete);
                break;
            case 4:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.readCallback,
                        R.string.forward, R.string.delete);
                break;
            case 7:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.readCallback,
                        R.string.forward, R.string.delete);
                break;
            case 5:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.sendCallback,
                        R.string.delete);
                break;
            case 3:
                LoadingDialog.showMenu(this.owner.activity.currentActivity, msg, owner.contentCallbackOther,
                        R.string.forward, R.string.delete);
                break;
        }
        // Returns true even when no case matched, so the press is consumed with no menu.
        return true;
    }
}
