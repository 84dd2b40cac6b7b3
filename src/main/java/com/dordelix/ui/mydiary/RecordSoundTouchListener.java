/*
 * Drives recording from a press on the record button. Pressing down starts a new VoiceRecorder,
 * stores its file path in audioPath, and starts a timer whose ticks reach RecordSoundHandler.
 * Lifting the finger finishes the recording. A cancelled gesture calls finishRecording(false) and
 * resets the button and labels, unless recording is already set. The event is never consumed,
 * since doIt stays false.
 */
package com.dordelix.ui.mydiary;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.VoiceRecorder;

import java.util.Timer;

final class RecordSoundTouchListener implements View.OnTouchListener {
    final RecordSoundActivity recordSoundActivity;

    RecordSoundTouchListener(final RecordSoundActivity recordSoundActivity) {
        this.recordSoundActivity = recordSoundActivity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        boolean doIt = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.recordSoundActivity.timeText.setText("0\"");
                // Starting at -1 means the first tick, 100 ms after the press, increments the
                // counter to 0 and still shows 0 seconds.
                this.recordSoundActivity.recordedSeconds = -1;
                this.recordSoundActivity.recorder = new VoiceRecorder();
                this.recordSoundActivity.audioPath = this.recordSoundActivity.recorder.filePath;
                this.recordSoundActivity.recorder.startRecording();
                // Any timer left from an earlier press is cancelled before a new one replaces it,
                // so two timers never feed the counter.
                if (this.recordSoundActivity.timer != null) {
                    this.recordSoundActivity.timer.cancel();
                }

                // A daemon timer whose first tick comes after 100 ms and then every 1000 ms.
                this.recordSoundActivity.timer = new Timer(true);
                this.recordSoundActivity.timerTask = new RecordTickTask(this);
                this.recordSoundActivity.timer.schedule(this.recordSoundActivity.timerTask, 100L, 1000L);
                this.recordSoundActivity.timeText.setVisibility(View.VISIBLE);
                this.recordSoundActivity.statusText.setText(R.string.mydiary_soundaft);
                final Drawable drawable1 = this.recordSoundActivity.getResources().getDrawable(R.drawable.record_working);
                this.recordSoundActivity.recordButton.setBackgroundDrawable(drawable1);
                break;
            case MotionEvent.ACTION_CANCEL:
                // recording is set true by a release or by the 20-second limit; once either has
                // happened, a later cancel changes nothing.
                if (!this.recordSoundActivity.recording) {
                    this.recordSoundActivity.finishRecording(doIt);
                    final Drawable drawable3 = this.recordSoundActivity.getResources().getDrawable(R.drawable.record_ready);
                    this.recordSoundActivity.recordButton.setBackgroundDrawable(drawable3);
                    this.recordSoundActivity.timeText.setVisibility(View.GONE);
                    this.recordSoundActivity.statusText.setText(R.string.mydiary_soundbef);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.recordSoundActivity.recording = true;
                this.recordSoundActivity.finishRecording(true);
                break;
        }
        return doIt;
    }
}
