/*
 * Keeps an open chat screen in step with app-wide broadcasts, with one branch per action string. A
 * finished audio download plays the clip if it is the one the user tapped last. Refresh and update
 * actions redraw the list. An insert notice records the server time and, for the chat on screen
 * only, reloads messages and the title. A service alive notice interrupts the activity's message
 * thread.
 */
package com.dordelix.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ChatMessage;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

final class ChatBroadcastReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    ChatBroadcastReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String msg;
            String action = intent.getAction();
            if ("BROADCAST_CHAT_AUDIO_DOWNLOAD_OK".equals(action)) {
                msg = intent.getStringExtra("INTENT_URL");
                if (this.activity.adapter != null && msg != null) {
                    // The URL extra may carry a suffix after a "|": for "clip|x" the split gives
                    // two parts and only "clip" is kept. Any other number of parts leaves the
                    // string whole.
                    String[] text = msg.split("\\|");
                    if (!(text == null || text.length != 2)) {
                        msg = text[0];
                    }
                    ChatListAdapter adapter = this.activity.adapter;
                    if (msg != null) {
                        // Playback starts only when this URL matches the one stored in
                        // playState.text, so a late download of an older clip does not interrupt
                        // the current one.
                        if (msg.equals(adapter.activity.playState.text)) {
                            CommonUtils.clearState();
                            adapter.playAudio(ImageFileCache.getCachePath(msg), msg);
                        } else {
                            new StringBuilder("load ok. but not current. mUrl:").append(adapter.activity.playState.text).append(" downloadurl:").append(msg);
                            CommonUtils.clearState();
                        }
                    }
                    // The list is redrawn in both cases so the download indicators update.
                    adapter.notifyDataSetChanged();
                }
            } else if ("BROADCAST_CHAT_REFRESH_PIC".equals(action)) {
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
            } else if ("BROADCAST_CHAT_MSG_UPDATE_OK".equals(action)) {
                CommonUtils.warmUp();
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
            } else if ("BROADCAST_CHAT_MSG_INSERT_OK".equals(action)) {
                CommonUtils.warmUp();
                // The default is the current time in seconds, so a missing extra still gives a
                // usable session time.
                int serverTime = intent.getIntExtra("INTENT_SERVERTIME", (int) (System.currentTimeMillis() / 1000));
                MyApp.getInstance().setSessionTime(serverTime);
                int fromUid = intent.getIntExtra("INTENT_TO_UID", 0);
                int gid = intent.getIntExtra("INTENT_GID", 0);
                // A group message counts as current only if its gid equals the open groupId. A
                // private message counts if fromUid is 0 or equals toUid. For example, gid 0 with
                // fromUid 0 counts as current.
                boolean z = true;
                if (gid != 0) {
                    if (this.activity.groupId != gid) {
                        z = false;
                    }
                } else if (!(fromUid == 0 || fromUid == this.activity.toUid)) {
                    z = false;
                }
                new StringBuilder("isCurrentMsg :").append(z).append(" fromUid:").append(fromUid).append(" gid:").append(gid).append(" mFromUid:").append(this.activity.toUid).append(" mGid:").append(this.activity.groupId);
                CommonUtils.clearState();
                if (z && this.activity.adapter != null) {
                    SQLiteDatabase database = this.activity.dbHelper.getWritableDatabase();
                    // Messages are reloaded first so the newly inserted row is on screen before
                    // the title is derived from the latest stored message.
                    this.activity.refreshMessages(true);
                    ChatMessage cm = this.activity.dbHelper.findLatestChatMessage(database, this.activity.myUid, this.activity.toUid, this.activity.groupId, this.activity.myUid);
                    if (cm != null) {
                        // In a group chat the title comes from the group name, in a private chat
                        // from the sender name.
                        if (this.activity.groupId != 0) {
                            this.activity.userName = cm.gname;
                        } else {
                            this.activity.userName = cm.name;
                        }
                    }
                    this.activity.updateTitle();
                }
            } else if ("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT".equals(action)) {
                CommonUtils.warmUp();
                if (this.activity.msgThread != null) {
                    this.activity.msgThread.interrupt();
                }
            }
        }
    }
}
