/*
 * UI-thread step posted after an avatar download; it refreshes the blog notice adapter reached
 * through the callback's adapter field.
 */
package com.dordelix.ui.inform;

final class NotifyRunnable implements Runnable
{
    NotifyRunnable(ImageLoadCallback imageLoadCallback)
    {
        super();
        adapter = imageLoadCallback;
    }

    final ImageLoadCallback adapter;

    @Override
    public final void run()
    {
        adapter.adapter.notifyDataSetChanged();
    }
}
