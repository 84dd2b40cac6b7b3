/*
 * Delays a redraw of the group adapter. It bumps the shared avatarLoadCount and sleeps five
 * seconds while that count is at most 6. It then resets the count and posts a NotifyRunnable to
 * the UI thread.
 */
package com.dordelix.view.adapter;

final class RefreshRunnable implements Runnable {
    final GroupListAdapter refreshAdapter;

    RefreshRunnable(GroupListAdapter groupListAdapter) {
        refreshAdapter = groupListAdapter;
    }

    @Override
    public final void run() {
        refreshAdapter.avatarLoadCount = refreshAdapter.avatarLoadCount + 1;
        // Example: a count of 0 becomes 1 and the thread sleeps, while a count of 6 becomes 7 and
        // the refresh is posted without sleeping.
        if (refreshAdapter.avatarLoadCount <= 6) {
            try {
                    Thread.sleep(5000L);
            } catch(InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        refreshAdapter.avatarLoadCount= 0;
        if (refreshAdapter.activity != null) {
            refreshAdapter.activity.runOnUiThread(new NotifyRunnable(this));

        }
    }
}
