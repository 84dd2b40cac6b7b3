/*
 * Reacts to head-image download broadcasts for ContactsActivity by restarting a delayed list
 * refresh. Each matching broadcast interrupts the thread held in activity.workerThread and
 * replaces it with a new DelayedNotifyTask. As a result, only the last broadcast in a burst leads
 * to a notifyDataSetChanged.
 */
package com.dordelix.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ContactsHeadImageReceiver extends BroadcastReceiver {
    final ContactsActivity activity;

    ContactsHeadImageReceiver(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The action must match the string ContactListAdapter passes to ImageFileCache.showImageOrDefault.
        if ((intent != null) && ("BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction()))) {
            // workerThread is null before the first broadcast. Interrupting a thread that has
            // already finished has no effect.
            if (activity.workerThread != null) {
                activity.workerThread.interrupt();
            }
            activity.workerThread = new Thread(new DelayedNotifyTask(this.activity));
            activity.workerThread.start();
            final Thread localThread = activity.workerThread;
        }
    }
}
