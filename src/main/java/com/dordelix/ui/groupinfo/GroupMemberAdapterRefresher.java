/*
 * Runs on the UI thread to make the member list adapter redraw after the refresh thread's delay.
 */
package com.dordelix.ui.groupinfo;

final  class GroupMemberAdapterRefresher implements Runnable {
    final GroupMemberRefreshThread owner;

    GroupMemberAdapterRefresher(GroupMemberRefreshThread owner1)
    {
        this.owner = owner1;
    }

    @Override
    public void run() {
        owner.activity.memberAdapter.notifyDataSetChanged();
    }
}
