package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.EightStateListener;

/**
 * Eight-callback variant that adds video viewing. Comment and forward cast state to DiaryPost, and
 * there is no favourite, gift or report handling.
 */
public final class DiaryMenuActions implements EightStateListener {
    final DiaryActivity diaryActivity;

    public DiaryMenuActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onItemClick(Object state) {
        this.diaryActivity.openItem(state);
    }

    @Override
    public void onForward(Object state) {
        this.diaryActivity.forwardPost((DiaryPost) state);
    }

    @Override
    public void onImageClick(Object state) {
        this.diaryActivity.viewImage(state);
    }

    @Override
    public void onVideoClick(Object state) {
        this.diaryActivity.viewVideo(state);
    }

    @Override
    public void onVoiceClick(Object state) {
        this.diaryActivity.playVoice(state);
    }

    @Override
    public void onPrimaryOption(Object state) {
        this.diaryActivity.chooseOption(state, 1);
    }

    @Override
    public void onSecondaryOption(Object state) {
        this.diaryActivity.chooseOption(state, 2);
    }

    @Override
    public void onComment(Object state) {
        this.diaryActivity.commentOnPost((DiaryPost) state);
    }
}
