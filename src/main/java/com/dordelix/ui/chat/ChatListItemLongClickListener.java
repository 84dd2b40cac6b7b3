/*
 * Opens a one-item delete menu for a long-pressed chat row. It passes the row's ViewHolder and the
 * fragment's shared ChatDeleteCallback, so the confirmed delete knows which row to remove.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class ChatListItemLongClickListener
        implements AdapterView.OnItemLongClickListener {
    final ChatListFragment fragment;

    ChatListItemLongClickListener(ChatListFragment paramChatListFragment) {
        this.fragment = paramChatListFragment;
    }

    public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        boolean bool = false;
        // A row without a ViewHolder tag returns false, so the long press is not consumed and no
        // menu appears.
        ViewHolder vh = (ViewHolder) paramView.getTag();
        if (vh != null) {
            LoadingDialog.showMenu(this.fragment.getActivity(),
                    vh,
                    this.fragment.deleteCallback,
                    R.string.delete);
            bool = true;
        }
        return bool;
    }
}
