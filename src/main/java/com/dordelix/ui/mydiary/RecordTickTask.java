/*
 * Hands each timer tick to the recording screen's handler as a message with what 0, so the counter
 * is updated on the handler's thread instead of the timer thread.
 */
package com.dordelix.ui.mydiary;

import android.os.Message;

import java.util.TimerTask;

final class RecordTickTask extends TimerTask {
    final RecordSoundTouchListener touchListener;

    RecordTickTask(final RecordSoundTouchListener touchListener) {
        super();
        this.touchListener = touchListener;
    }

    @Override
    public final void run() {
        final Message message = new Message();
        message.what = 0;
        this.touchListener.recordSoundActivity.handler.sendMessage(message);
    }
}
