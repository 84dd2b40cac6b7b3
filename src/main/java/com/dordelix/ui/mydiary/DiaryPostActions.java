package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.FiveStateListener;

/**
 * Five-callback variant that forwards each action to DiaryActivity. Only comment and forward cast
 * state to DiaryPost.
 */
public final class DiaryPostActions implements FiveStateListener {
    final DiaryActivity diaryActivity;

    public DiaryPostActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onItemClick(Object state) {
        this.diaryActivity.openItem(state);
    }

    @Override
    public void onComment(Object state) {
        this.diaryActivity.commentOnPost((DiaryPost) state);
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
    public void onVoiceClick(Object state) {
        this.diaryActivity.playVoice(state);
    }
}
