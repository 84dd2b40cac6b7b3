package com.dordelix.ui.inform;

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
        // The refresh is posted to the UI thread, where adapter changes belong. Failed loads
        // change nothing.
        adapter.fragment.getActivity().runOnUiThread(new NotifyRunnable(this));
    }

    @Override
    public final void onError(String source, Exception e)
    {
    }
}
