/*
 * Counts recording seconds on the handler's thread, shows them as mm:ss and keeps touchCount in
 * step. It also closes the activity on request.
 */
package com.dordelix.ui.RecordVideo;

import android.os.Handler;
import android.os.Message;

final class RecordVideoHandler extends Handler {
    final RecordVideoActivity activity;

    RecordVideoHandler(RecordVideoActivity recordVideoActivity) {
        this.activity = recordVideoActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                // The count stops at 10. At 3, the view shows "00:03" and the count becomes 4. At
                // 10, it shows "00:10" and stays at 10. touchCount always equals the value just
                // shown.
                if (this.activity.recordedSeconds != 10) {
                    this.activity.touchCount = this.activity.recordedSeconds;
                    this.activity.recordTimeView.setText("00:0" + this.activity.recordedSeconds);
                    ++this.activity.recordedSeconds;
                }
                else {
                    this.activity.touchCount = this.activity.recordedSeconds;
                    this.activity.recordTimeView.setText("00:" + this.activity.recordedSeconds);
                }

                break;
            }
            // what 1 closes the recording screen.
            case 1: {
                this.activity.finish();
                break;
            }
        }
    }
}
