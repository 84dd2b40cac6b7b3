/*
 * Waits two seconds and then posts an adapter refresh to the UI thread. An interrupt during the
 * wait ends it silently with no refresh, and nothing is posted when the activity field is null.
 */
package com.dordelix.ui.groupinfo;

 final class GroupMemberRefreshThread implements Runnable {
    final GroupMemberListActivity activity;

    GroupMemberRefreshThread(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
            if (activity.activity != null) {
                activity.activity.runOnUiThread(new GroupMemberAdapterRefresher(this));
            }
        } catch (InterruptedException e) {
        }
    }
}
