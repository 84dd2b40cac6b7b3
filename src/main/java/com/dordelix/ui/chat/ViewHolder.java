/*
 * Holds the views of one chat-list row so the adapter can reuse them rather than look them up
 * again.
 */
package com.dordelix.ui.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    ImageView avatarView;
    ImageView chatNoticeView;
    TextView draftView;
    ImageView flashView;
    final ChatAdapter owner;
    TextView messageView;
    TextView nameView;
    TextView noticeCountView;
    RelativeLayout numberLayout;
    /**
     * Position and message id of the row these views show now; the adapter resets them when a row
     * is reused.
     */
    int position;
    ImageView sendFailView;
    TextView timeView;
    int msgId;

    ViewHolder(ChatAdapter chatAdapter) {
        this.owner = chatAdapter;
    }
}
