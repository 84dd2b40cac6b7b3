package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.SevenStateListener;

/**
 * Seven-callback variant: the DiaryPostActions forwarding plus two option callbacks.
 */
public final class DiaryReplyActions implements SevenStateListener {
    final DiaryActivity diaryActivity;

    public DiaryReplyActions(DiaryActivity diaryActivity) {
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

    /**
     * The primary callback passes option 1 to chooseOption and the secondary callback passes 2.
     */
    @Override
    public void onPrimaryOption(Object state) {
        this.diaryActivity.chooseOption(state, 1);
    }

    @Override
    public void onSecondaryOption(Object state) {
        this.diaryActivity.chooseOption(state, 2);
    }
}
