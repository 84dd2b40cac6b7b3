/*
 * Starts the video player for the diary post whose list index is stored as an Integer in the
 * clicked view's tag.
 */
package com.dordelix.view;

import android.util.Log;
import android.view.View;

import com.dordelix.model.DiaryPost;
import com.dordelix.ui.RecordVideo.VideoViewActivity;

final class VideoClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    VideoClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onClick(View arg4) {
        int i = ((Integer) arg4.getTag()).intValue();
        if (i >= 0 && i < this.adapter.diaryList.size()) {
            DiaryPost localDiaryPost = this.adapter.diaryList.get(i);
            if (localDiaryPost != null) {
                // A video string of five characters or fewer is treated as absent and only logged.
                if ((localDiaryPost.video != null) && (localDiaryPost.video.length() > 5)) {
                    VideoViewActivity.start(this.adapter.activity, localDiaryPost.video);
                } else {
                    Log.e("", "ERR c_video null");
                }
            }
        }
    }
}
