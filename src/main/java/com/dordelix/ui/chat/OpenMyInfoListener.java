/*
 * Opens the user's own info screen from the chat list.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.myinfo.MyInfo;

final class OpenMyInfoListener implements View.OnClickListener {
    final ChatListAdapter adapter;

    OpenMyInfoListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(this.adapter.activity.currentActivity, MyInfo.class);
        this.adapter.activity.currentActivity.startActivity(i);
    }
}
