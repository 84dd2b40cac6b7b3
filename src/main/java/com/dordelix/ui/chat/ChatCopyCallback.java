/*
 * Carries out the three actions of a text-message menu: copy the message text to the clipboard and
 * show a toast, forward the message through ChatActivity.startSuggestActivity, or pass it to the
 * adapter's confirmDelete. Each arg is expected to be a ChatMessage.
 */
package com.dordelix.ui.chat;

import android.content.ClipboardManager;
import android.content.Context;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

// Menu callback: first=copy text, second=forward, third=delete
final class ChatCopyCallback implements ThreeStateListener {
    final ChatListAdapter owner;

    ChatCopyCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFirstState(final Object arg) {
        // The cast assumes the menu was opened with a ChatMessage. Any other type throws
        // ClassCastException.
        final ChatMessage msg = (ChatMessage) arg;
        ((ClipboardManager) this.owner.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg.message);
        ToastUtils.showToast(this.owner.activity, R.string.copy_ok);
    }

    @Override
    public final void onSecondState(final Object arg) {
        ChatActivity.startSuggestActivity(this.owner.activity.currentActivity, (ChatMessage) arg);
    }

    @Override
    public final void onThirdState(final Object arg) {
        owner.confirmDelete(arg);
    }
}
