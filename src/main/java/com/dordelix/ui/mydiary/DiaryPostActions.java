/*
 * Maps five numbered callbacks onto DiaryActivity methods and passes the received object straight
 * through. Only the share and forward states, two and three, cast it to DiaryPost first, so an
 * object of the wrong type fails in this class rather than inside the activity.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.FiveStateListener;

public final class DiaryPostActions implements FiveStateListener {
    final DiaryActivity diaryActivity;

    public DiaryPostActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onFirstState(Object state) {
        this.diaryActivity.onItemAction(state);
    }

    @Override
    public void onSecondState(Object state) {
        this.diaryActivity.shareDiary((DiaryPost) state);
    }

    @Override
    public void onThirdState(Object state) {
        this.diaryActivity.forwardDiary((DiaryPost) state);
    }

    @Override
    public void onFourthState(Object state) {
        this.diaryActivity.favorDiary(state);
    }

    @Override
    public void onFifthState(Object state) {
        this.diaryActivity.showUserInfo(state);
    }
}
