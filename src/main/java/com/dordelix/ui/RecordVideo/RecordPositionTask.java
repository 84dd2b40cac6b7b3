/*
 * Timer task that moves each tick onto the UI thread, where PlaybackTimeUpdater refreshes the
 * position label using the same second bounds.
 */
package com.dordelix.ui.RecordVideo;

import java.util.TimerTask;

final class RecordPositionTask extends TimerTask {
    final RecordVideoActivity activity;
    private final int startSec;
    private final int endSec;

    RecordPositionTask(RecordVideoActivity recordVideoActivity, int startArg, int endArg) {
        this.activity = recordVideoActivity;
        this.startSec = startArg;
        this.endSec = endArg;
    }

    @Override
    public final void run() {
        // TimerTask.run executes on the Timer's own thread, and views may only be changed on the
        // UI thread.
        this.activity.runOnUiThread(new PlaybackTimeUpdater(this, this.startSec, this.endSec));
    }
}
