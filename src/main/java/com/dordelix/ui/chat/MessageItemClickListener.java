/*
 * Handles a tap on a voice message in the chat list. It marks an unread message as read and
 * re-queries the unread messages after it. It then starts, toggles or switches playback according
 * to the current play level, and finally redraws the list.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.widget.ImageView;

import com.dordelix.utils.CommonUtils;

final class MessageItemClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;

    MessageItemClickListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The row's ChatDetailViews tag holds the message; the message text is used as the audio
        // URL.
        ChatDetailViews views = (ChatDetailViews) v.getTag();
        if (views != null && views.message != null) {
            String url = views.message.message;
            CommonUtils.clearState();
            if (url != null) {
                if (views.message.isRead == 0) {
                    this.adapter.activity.dbHelper.setChatMessageRead((long) views.message.rowId, this.adapter.activity.dbHelper.myUid);
                    this.adapter.activity.updateCursor(true, true);
                    ChatActivity chatActivity = this.adapter.activity;
                    ChatActivity chatActivity2 = this.adapter.activity;
                    int i = views.message.rowId;
                    // chatType 0 queries unread private messages with toUid, any other chatType
                    // queries by groupId; both start from this message's rowId.
                    chatActivity.cachedCursor = chatActivity2.chatType == 0 ? chatActivity2.dbHelper.queryUnreadPrivateMessages(chatActivity2.toUid, i) : chatActivity2.dbHelper.queryUnreadGroupMessages(chatActivity2.groupId, i);
                }
                // Level 0 starts playback, 1 toggles the clip, 2 switches to this clip; any other
                // level plays nothing but still redraws the list.
                switch (this.adapter.activity.playState.level) {
                    case 0:
                        this.adapter.startPlayback((ImageView) v, url);
                        break;
                    case 1:
                        this.adapter.toggleAudio((ImageView) v, url);
                        break;
                    case 2:
                        this.adapter.switchAudio((ImageView) v, url);
                        break;
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
