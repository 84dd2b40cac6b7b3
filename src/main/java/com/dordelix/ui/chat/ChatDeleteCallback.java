/*
 * Deletes one recent-chat entry after the user confirms the delete menu that
 * ChatListItemLongClickListener opens. The database row goes first, then the matching adapter row,
 * then a toast, and finally a badge refresh on the tab activity.
 */
package com.dordelix.ui.chat;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class ChatDeleteCallback
        implements TwoStateListener {
    final ChatListFragment fragment;

    ChatDeleteCallback(ChatListFragment paramChatListFragment) {
        this.fragment = paramChatListFragment;
    }

    public final void onFirstState() {
    }

    public final void onSecondState(Object paramObject) {
        // The object is expected to be the ViewHolder of the long-pressed row, and a null
        // confirmation does nothing.
        if (paramObject != null) {
            ViewHolder holder = (ViewHolder) paramObject;
            this.fragment.getActivity();
            // The database delete does not depend on the position check below; only the removal of
            // the in-memory row does.
            DordelixDatabase.getInstance().deleteChatRecentById(holder.msgId);
            ChatAdapter adapter = this.fragment.adapter;
            int i = holder.position;
            // Guards against a stale position, for example a holder saved at row 5 after the list
            // has shrunk to 3 rows.
            if ((i >= 0) && (i < adapter.getCount())) {
                adapter.messages.remove(i);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showToast(this.fragment.getActivity(), R.string.delete_ok);
            if ((this.fragment.activity instanceof MainTabActivity))
                ((MainTabActivity) this.fragment.activity).updateChatTabBadge();
        }
    }
}
