/*
 * UI-thread step posted by PollRunnable when its counter reaches six; it refreshes the fragment's
 * list if the adapter exists.
 */
package com.dordelix.ui.inform;

final class NotifyAdapterRunnable implements Runnable
{
    final PollRunnable pollRunnable;

    NotifyAdapterRunnable(PollRunnable pollRunnable)
    {
        this.pollRunnable = pollRunnable;
    }

    @Override
    public final void run()
    {
        if (pollRunnable.fragment.adapter != null)
        {
            pollRunnable.fragment.adapter.notifyDataSetChanged();
        }
    }
}
