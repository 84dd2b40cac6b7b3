/*
 * Hides every open input panel whenever the chat view is touched.
 */
package com.dordelix.ui.chat;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.activity.bottomBar.hideAllPanels();
        // Returning false leaves the touch unconsumed, so scrolling and clicks on the view still
        // work.
        return false;
    }
}
