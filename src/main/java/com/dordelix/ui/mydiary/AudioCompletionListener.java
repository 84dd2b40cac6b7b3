/*
 * Resets the diary editor's playback state when the media player reaches the end of a clip: it
 * clears the activity's audioPlaying flag and calls setPlayState(false) on the same activity.
 */
package com.dordelix.ui.mydiary;

import android.media.MediaPlayer;

import com.dordelix.utils.CommonUtils;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final CreateDiaryActivity createDiaryActivity;

    AudioCompletionListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (this.createDiaryActivity.audioPlaying) {
            this.createDiaryActivity.audioPlaying = false;
        }

        // This runs even when audioPlaying was already false.
        this.createDiaryActivity.setPlayState(false);
        CommonUtils.warmUp();
    }
}
