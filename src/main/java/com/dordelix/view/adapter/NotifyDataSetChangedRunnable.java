/*
 * UI-thread task posted by BlackListImageCallback that redraws the blacklist after an avatar
 * download.
 */
package com.dordelix.view.adapter;

final class NotifyDataSetChangedRunnable implements Runnable {
    final BlackListImageCallback owner;

    NotifyDataSetChangedRunnable(BlackListImageCallback blackListImageCallback) {
        owner = blackListImageCallback;
    }

    @Override
    public final void run() {
        owner.owner.notifyDataSetChanged();
    }
}
