/*
 * Maps eight numbered callbacks onto DiaryActivity methods and passes the received object through
 * unchanged, except that the second and eighth states cast it to DiaryPost. The sixth and seventh
 * states both call setDiaryPrivacy, with option 1 and option 2 respectively.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.EightStateListener;

public final class DiaryMenuActions implements EightStateListener {
    final DiaryActivity diaryActivity;

    public DiaryMenuActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onFirstState(Object state) {
        this.diaryActivity.onItemAction(state);
    }

    @Override
    public void onSecondState(Object state) {
        // A non-DiaryPost object fails here with ClassCastException, while null passes through to
        // the activity.
        this.diaryActivity.forwardDiary((DiaryPost) state);
    }

    @Override
    public void onThirdState(Object state) {
        this.diaryActivity.favorDiary(state);
    }

    @Override
    public void onFourthState(Object state) {
        this.diaryActivity.giftDiary(state);
    }

    @Override
    public void onFifthState(Object state) {
        this.diaryActivity.showUserInfo(state);
    }

    @Override
    public void onSixthState(Object state) {
        this.diaryActivity.setDiaryPrivacy(state, 1);
    }

    @Override
    public void onSeventhState(Object state) {
        this.diaryActivity.setDiaryPrivacy(state, 2);
    }

    @Override
    public void onEighthState(Object state) {
        this.diaryActivity.shareDiary((DiaryPost) state);
    }
}
