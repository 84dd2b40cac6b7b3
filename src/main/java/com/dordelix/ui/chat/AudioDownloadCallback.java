/*
 * Reports how an audio download ended through the app-wide broadcast
 * BROADCAST_CHAT_AUDIO_DOWNLOAD_OK. Success sends the path in INTENT_URL. Failure drops the path
 * from the request queue. If that path is the clip waiting to play, failure also stops playback
 * and sends the same action with no INTENT_URL extra.
 */
package com.dordelix.ui.chat;

import android.content.Intent;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;

// Download callback for audio files - notifies when audio is ready
final class AudioDownloadCallback implements DownloadCallback {
    final ChatListAdapter owner;

    AudioDownloadCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final String path, final byte[] result) {
        CommonUtils.warmUp();
        final Intent intent = new Intent("BROADCAST_CHAT_AUDIO_DOWNLOAD_OK");
        intent.putExtra("INTENT_URL", path);
        MyApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public final void onError(final String path, final Exception e) {
        CommonUtils.clearState();
        e.printStackTrace();
        RequestQueueManager.getInstance().removeQueue(path);
        // Only a failure of the clip currently pending playback stops audio. Failures of other
        // paths are dropped silently after being dequeued.
        if (owner.activity.playState != null && owner.activity.playState.text != null
                && owner.activity.playState.text.equals(path)) {
            owner.stopAudio();
            final Intent intent = new Intent("BROADCAST_CHAT_AUDIO_DOWNLOAD_OK");
            MyApp.getInstance().sendBroadcast(intent);
        }
    }
}
