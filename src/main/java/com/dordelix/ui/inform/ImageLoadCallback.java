/*
 * Avatar download callback for the blog notice list. A successful download triggers a list refresh
 * on the UI thread, so rows showing the default avatar rebind and pick up the image.
 */
package com.dordelix.ui.inform;

import android.app.Activity;

import com.dordelix.callbacks.DownloadCallback;

final class ImageLoadCallback implements DownloadCallback
{
    ImageLoadCallback(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final void onSuccess(String remoteFile, byte[] fileData)
    {
        // Once the fragment is detached getActivity returns null, and then no refresh is posted.
        Activity activity = adapter.fragment.getActivity();
        if (activity != null)
        {
            // runOnUiThread runs the adapter refresh on the UI thread, whichever thread delivered
            // the download result.
            activity.runOnUiThread(new NotifyRunnable(this));
        }
    }

    /**
     * Failures are ignored, so the row keeps its default avatar.
     */
    @Override
    public final void onError(String source, Exception e)
    {
    }
}
