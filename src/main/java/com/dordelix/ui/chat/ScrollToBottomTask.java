/*
 * Scrolls the chat list to its last row.
 */
package com.dordelix.ui.chat;

import com.dordelix.utils.CommonUtils;

final class ScrollToBottomTask implements Runnable {
    final ChatActivity activity;

    ScrollToBottomTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int count = this.activity.adapter.getCount();
        CommonUtils.clearState();
        // Selects the last index: 5 rows give index 4. An empty list selects 0.
        if (count > 0) {
            count--;
        }
        CommonUtils.clearState();
        this.activity.listView.setSelection(count);
    }
}
