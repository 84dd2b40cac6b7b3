/*
 * Reacts to a finished download by scheduling a list reload on the UI thread, provided the
 * fragment is still attached to an activity.
 */
package com.dordelix.ui.chat;

import android.app.Activity;
import com.dordelix.callbacks.DownloadCallback;

final class AvatarDownloadCallback implements DownloadCallback {
    final ChatAdapter adapter;

    AvatarDownloadCallback(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public final void onSuccess(String url, byte[] input) {
        // getActivity() returns null once the fragment is detached, so nothing is scheduled then.
        Activity activity = this.adapter.fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new RestartLoadTask(this));
    }

    /**
     * Failures are ignored, so the list simply keeps its current contents.
     */
    @Override
    public final void onError(String url, Exception e) {
    }
}
