/*
 * UI-thread step posted by PollRunnable after its two-second wait: it zeroes the fragment's poll
 * counter and refreshes the list if the adapter exists.
 */
package com.dordelix.ui.inform;

final class ResetAndNotifyRunnable implements Runnable
{
    final PollRunnable pollRunnable;

    ResetAndNotifyRunnable(PollRunnable pollRunnable)
    {
        this.pollRunnable = pollRunnable;
    }

    @Override
    public final void run()
    {
        // This takes the same lock as PollRunnable's increment, so the reset never lands between
        // its increment and its test.
        synchronized (pollRunnable.fragment)
        {
            pollRunnable.fragment.pollCount = 0;
        }
        if (pollRunnable.fragment.adapter != null)
        {
            pollRunnable.fragment.adapter.notifyDataSetChanged();
        }
    }
}
