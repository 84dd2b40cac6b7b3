/*
 * Polling step for a friend or group notice tab, counted through the fragment's shared pollCount.
 * A run that takes the count to 6 resets the count and refreshes the list at once. Any other run
 * waits two seconds, then posts ResetAndNotifyRunnable, which zeroes the count and refreshes.
 */
package com.dordelix.ui.inform;

final class PollRunnable implements Runnable
{
    PollRunnable(InformFragment informFragment)
    {
        fragment = informFragment;
    }

    final InformFragment fragment;

    @Override
    public final void run()
    {
        try
        {
            boolean reached;
            // The fragment object is the lock that ResetAndNotifyRunnable also holds while
            // resetting, so increment, test and reset happen as one step.
            synchronized (fragment)
            {
                fragment.pollCount++;
                // Because every delayed run zeroes the count, 6 is reached only when six runs
                // increment before any pending reset lands. For example, five runs still sleeping
                // plus one new run makes 6.
                reached = fragment.pollCount == 6;
                if (reached)
                {
                    fragment.pollCount = 0;
                }
            }
            if (reached)
            {
                if (fragment.activity != null)
                {
                    fragment.activity.runOnUiThread(new NotifyAdapterRunnable(this));
                }
            } else
            {
                // An interrupt during this sleep jumps to the catch block, so no refresh is
                // posted.
                Thread.sleep(2000L);
                if (fragment.activity != null)
                {
                    fragment.activity.runOnUiThread(new ResetAndNotifyRunnable(this));
                }
            }
        } catch (InterruptedException e)
        {
            
        }
    }
}
