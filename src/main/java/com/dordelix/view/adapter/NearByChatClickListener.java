/*
 * Opens a group chat for the tapped row's media entry, using the button id as the row position.
 * Out-of-range ids, a null list or a null entry do nothing.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.model.MediaInfo;
import com.dordelix.ui.chat.ChatActivity;

final class NearByChatClickListener implements View.OnClickListener {
    final NearByChatAdapter adapter;

    NearByChatClickListener(NearByChatAdapter nearByChatAdapter) {
        adapter = nearByChatAdapter;
    }

    //按钮触发事件
    @Override
    public final void onClick(View view) {
        int i = view.getId();
        if (adapter.items != null && (i >= 0 && i < adapter.items.size())) {
            MediaInfo info = adapter.items.get(i);
            if (info != null) {
                ChatActivity.startGroupChat(adapter.activity, info.width, 3, info.path, "", 0, 0);
            }
        }
    }
}
