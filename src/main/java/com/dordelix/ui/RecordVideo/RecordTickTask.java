/*
 * Timer task that sends what 0 to activity.handler, which RecordVideoHandler treats as one
 * recording-time tick.
 */
package com.dordelix.ui.RecordVideo;

import android.os.Message;

import java.util.TimerTask;

final class RecordTickTask extends TimerTask {
    final RecordVideoActivity activity;

    RecordTickTask(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        this.activity.handler.sendMessage(message);
    }
}
