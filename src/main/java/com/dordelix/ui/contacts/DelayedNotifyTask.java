package com.dordelix.ui.contacts;

/**
 * Waits, then refreshes the contacts list on the UI thread.
 */
final class DelayedNotifyTask implements Runnable {
    final ContactsActivity activity;

    DelayedNotifyTask(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            // An interrupt during the 2000 ms wait returns without refreshing. ContactsHeadImageReceiver
            // relies on this to collapse repeats.
            Thread.sleep(2000L);
            // Nothing is posted once the host activity is gone.
            if (activity.activity != null) {
                activity.activity.runOnUiThread(new NotifyDataRunnable(this));
            }
        }
        catch (final InterruptedException localInterruptedException) {
            return;
        }
    }
}
