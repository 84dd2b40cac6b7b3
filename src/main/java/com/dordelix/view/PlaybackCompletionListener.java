/*
 * Resets the diary list's shared audio state when a MediaPlayer finishes playing.
 */
package com.dordelix.view;

import android.media.MediaPlayer;

import com.dordelix.utils.CommonUtils;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final DiaryListAdapter adapter;

    PlaybackCompletionListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onCompletion(MediaPlayer arg2) {
        // Only level 2 drops to 0 and redraws the list; any other level is left unchanged.
        if (this.adapter.audioState.level == 2) {
            this.adapter.audioState.level = 0;
            this.adapter.selfRef.notifyDataSetChanged();
        }
        CommonUtils.warmUp();
    }
}
