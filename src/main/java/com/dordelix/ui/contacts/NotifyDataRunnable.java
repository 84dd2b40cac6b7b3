/*
 * Runs on the UI thread from DelayedNotifyTask and tells ContactsActivity's adapter that its data
 * changed.
 */
package com.dordelix.ui.contacts;

final class NotifyDataRunnable implements Runnable {
    final DelayedNotifyTask task;

    NotifyDataRunnable(DelayedNotifyTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.adapter.notifyDataSetChanged();
    }
}
