/*
 * Deletes a chat message chosen in a three-state dialog; only the second state acts. After a
 * successful delete it refreshes the chat and brings the recent-chat row for that conversation up
 * to date.
 */
package com.dordelix.ui.chat;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

final class MessageDeleteCallback implements ThreeStateListener {
    final ChatListAdapter adapter;

    MessageDeleteCallback(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFirstState(Object obj) {
    }

    @Override
    public final void onSecondState(Object msg) {
        ChatMessage cm = (ChatMessage) msg;
        // Only a positive count of deleted rows continues; when nothing was deleted, no toast or
        // refresh follows.
        if (this.adapter.activity.dbHelper.deleteChatMessageById(cm.rowId) > 0) {
            ToastUtils.showToast(this.adapter.activity, R.string.delete_ok);
            this.adapter.activity.refreshMessages(true);
            SQLiteDatabase database = this.adapter.activity.dbHelper.getWritableDatabase();
            // The recent row is read after the refresh, from the deleted message's own from, to
            // and group ids.
            ChatMessage recent = this.adapter.activity.dbHelper.findRecentRow(database, cm.fromUid, cm.toUid, cm.gid, this.adapter.activity.myUid);
            // When the recent row has sendStatus 2, it is updated only if its type and text match
            // the deleted message. When the status differs or there is no recent row, it is always
            // updated.
            if (recent != null && recent.sendStatus == 2) {
                if (recent.type == cm.type && recent.message != null && recent.message.equals(cm.message)) {
                    this.adapter.activity.dbHelper.updateChatRecentRow(this.adapter.activity.dbHelper.getWritableDatabase(), cm, this.adapter.activity.myUid);
                }
            } else {
                this.adapter.activity.dbHelper.updateChatRecentRow(this.adapter.activity.dbHelper.getWritableDatabase(), cm, this.adapter.activity.myUid);
            }
        }
    }

    @Override
    public final void onThirdState(Object obj) {
    }
}
