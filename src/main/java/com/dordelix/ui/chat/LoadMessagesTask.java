/*
 * Loads the recent-chat list for ChatListFragment in the background and reports whether any row
 * has unread messages. Stranger chats (isFriendList false, groups excluded) are read with a raw
 * query for the current owner, newest first. Otherwise the manager's recent list is used. The
 * loaded rows go straight into fragment.list, and the Boolean result goes to onResult.
 */
package com.dordelix.ui.chat;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ChatMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.task.BaseAccesser;

final class LoadMessagesTask extends BaseAccesser {
    final ChatListFragment fragment;

    public LoadMessagesTask(ChatListFragment fragment, String identifier) {
        super(identifier);
        this.fragment = fragment;
    }

    @Override
    public final Object runInBackground(Object... params) {
        super.runInBackground(params);
        CommonUtils.clearState();
        boolean hasUnread = false;
        // With no database manager the list is left as it was and the result is false.
        if (this.fragment.manager != null) {
            SQLiteDatabase mdb = this.fragment.manager.getWritableDatabase();
            if (this.fragment.isNotFriendList) {
                DordelixDatabase DbHelp = this.fragment.manager;
                this.fragment.list = DbHelp.queryChatRecentList(mdb, "select * from chat_recent_msg where owner = '" + DbHelp.getOwnerUidNow() + "' and isfriend = 0" + " and gid = 0 order by time desc");
            } else {
                this.fragment.list = this.fragment.manager.queryRecentChatList(mdb);
            }
            for (ChatMessage cm : this.fragment.list) {
                // hasUnread becomes true at the first row with newMsgCount above 0 and then stays
                // true.
                if (!hasUnread && cm != null && cm.newMsgCount > 0) {
                    hasUnread = true;
                }
                if (cm.gid != 0) {
                    // Group chats take their face from the contacts table
                    DordelixDatabase DbHelp = this.fragment.manager;
                    int gid = cm.gid;
                    // Looks up the group's face in this owner's contacts, matching only rows whose
                    // type shares a bit with 1080.
                    String face = DbHelp.queryFirstStringNow("select face from contacts where owner = " + DbHelp.getOwnerUidNow() + " and uid = '" + gid + "'" + " and (type & " + 1080 + ")>0");
                    // A face of 5 characters or fewer, or none, keeps the face already on the row.
                    if (!(face == null || face.length() <= 5)) {
                        cm.gface = face;
                    }
                }
            }
            CommonUtils.clearState();
            CommonUtils.clearState();
        }
        return Boolean.valueOf(hasUnread);
    }

    @Override
    public final void onResult(Object result) {
        super.onResult(result);
    }
}
