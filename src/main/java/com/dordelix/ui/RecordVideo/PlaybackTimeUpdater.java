/*
 * Runs on the UI thread to show the media player's current playback position, in whole seconds, in
 * recordTimeView.
 */
package com.dordelix.ui.RecordVideo;

final class PlaybackTimeUpdater implements Runnable {
    final RecordPositionTask owner;
    private final int startSec;
    private final int endSec;

    PlaybackTimeUpdater(RecordPositionTask taskArg, int startArg, int endArg) {
        this.owner = taskArg;
        this.startSec = startArg;
        this.endSec = endArg;
    }

    @Override
    public final void run() {
        // Nothing changes when startSec is greater than endSec or when no player exists.
        if(this.startSec <= this.endSec) {
            if(RecordVideoActivity.mediaPlayer != null) {
                // Milliseconds are truncated, so 7350 ms gives 7 and shows "00:07", while exactly
                // 10 seconds shows "00:10".
                int secs = RecordVideoActivity.mediaPlayer.getCurrentPosition() / 1000;
                if(secs != 10) {
                    owner.activity.recordTimeView.setText("00:0" + secs);
                    return;
                }
                owner.activity.recordTimeView.setText("00:10");
            }
        }
    }
}
