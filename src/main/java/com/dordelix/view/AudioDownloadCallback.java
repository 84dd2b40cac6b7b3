/*
 * Turns a finished download into an app-wide broadcast that carries the URL. The bytes themselves
 * are not forwarded.
 */
package com.dordelix.view;

import android.content.Intent;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.MyApp;

final class AudioDownloadCallback implements DownloadCallback {
    final DiaryListAdapter adapter;

    AudioDownloadCallback(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onError(String paramString, Exception paramException) {
    }

    @Override
    public final void onSuccess(String paramString, byte[] paramArrayOfByte) {
        // The intent carries only the URL, under INTENT_URL, and is sent through the application
        // instance.
        Intent localIntent = new Intent("BROADCAST_MY_DIARY_AUDIO_DOWNLOAD_OK");
        localIntent.putExtra("INTENT_URL", paramString);
        MyApp.getInstance().sendBroadcast(localIntent);
    }
}
