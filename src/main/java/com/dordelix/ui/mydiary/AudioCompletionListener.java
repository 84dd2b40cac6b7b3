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
        // updatePlayState(false) runs even when isPlaying was already false.
        if (this.createDiaryActivity.isPlaying) {
            this.createDiaryActivity.isPlaying = false;
        }

        this.createDiaryActivity.updatePlayState(false);
        CommonUtils.warmUp();
    }
}
