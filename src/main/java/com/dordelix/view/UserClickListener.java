/*
 * Opens the group info or the author's user info for the diary item tagged on the clicked view.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.utils.CommonUtils;

final class UserClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    UserClickListener(DiaryListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View arg3) {
        DiaryItemHolder holder = (DiaryItemHolder) arg3.getTag();
        if (holder != null && holder.item != null) {
            // A positive groupId opens group info, except in view modes 5 and 10, which fall
            // through to the author's user info; with no author, nothing opens.
            if (holder.item.groupId > 0 && adapter.viewMode != 5 && adapter.viewMode != 10) {
                GroupInfoActivity.start(adapter.activity, holder.item.groupId);
            } else if (holder.item.author != null) {
                adapter.openUserInfo(holder.item.author.uid);
            } else {
                new StringBuilder("ERR holder.blogItem.userInfo :").append(holder.item.author);
                CommonUtils.clearState();
            }
        }
    }
}
