/*
 * Sends the second state of a two-choice dialog to the adapter's delete confirmation; the first
 * state does nothing.
 */
package com.dordelix.ui.chat;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.TwoStateListener;

final class ForwardCallback implements TwoStateListener {
    final ChatListAdapter adapter;

    ForwardCallback(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFirstState() {
    }

    @Override
    public final void onSecondState(Object msg) {
        CommonUtils.clearState();
        this.adapter.confirmDelete(msg);
    }
}
