/*
 * Background body of the refresh thread started by RestartRefreshRunnable. It bumps the user-list
 * activity's shared tickCount. On reaching 4 it resets the count and redraws the list at once.
 * Otherwise it waits 3 seconds and posts ResetAndNotifyRunnable, and an interrupt during that wait
 * ends it with no redraw.
 */
package com.dordelix.ui.hot;

final class AutoRefreshRunnable implements Runnable {
    AutoRefreshRunnable(HotUserListAdapter adapter) {
        this.adapter = adapter;
    }

    final HotUserListAdapter adapter;

    @Override
    public final void run() {
        try {
            this.adapter.activity.tickCount++;
            if(this.adapter.activity.tickCount == 4) {
                this.adapter.activity.tickCount = 0;
                if(this.adapter.activity.activity != null) {
                    this.adapter.activity.activity.runOnUiThread(new NotifyAdapterRunnable(this));
                }
            } else {
                Thread.sleep(3000);

                if(this.adapter.activity.activity != null) {
                    this.adapter.activity.activity.runOnUiThread(new ResetAndNotifyRunnable(this));
                }
            }
        }
        catch(InterruptedException e) {
        }
    }
}
