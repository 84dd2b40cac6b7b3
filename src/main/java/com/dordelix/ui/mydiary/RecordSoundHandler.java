/*
 * Turns timer messages into the seconds counter on the recording screen, and runs on the looper of
 * the thread that built the handler. Message 0 advances recordedSeconds and shows it with a
 * trailing quote mark, and message 1 closes the screen.
 */
package com.dordelix.ui.mydiary;

import android.os.Handler;
import android.os.Message;

final class RecordSoundHandler extends Handler {
    final RecordSoundActivity recordSoundActivity;

    RecordSoundHandler(final RecordSoundActivity recordSoundActivity) {
        super();
        this.recordSoundActivity = recordSoundActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default:
                break;
            case 0:
                // Recording stops automatically after 20 seconds
                if (this.recordSoundActivity.recordedSeconds == 20) {
                    this.recordSoundActivity.recording = true;
                    this.recordSoundActivity.finishRecording(true);
                    return;
                }

                // The touch listener starts the counter at -1, so the first tick shows 0, the tick
                // that shows 20 is the twenty-first, and the stop fires on the next one.
                ++this.recordSoundActivity.recordedSeconds;
                this.recordSoundActivity.timeText.setText(new StringBuilder(String.valueOf(this.recordSoundActivity.recordedSeconds)).append("\"").toString());
                break;
            case 1:
                this.recordSoundActivity.finish();
                break;
        }
    }
}
