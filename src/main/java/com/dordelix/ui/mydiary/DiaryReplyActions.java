/*
 * Maps seven numbered callbacks onto DiaryActivity methods and adds no logic of its own. States
 * two and three cast the object to DiaryPost before calling shareDiary and forwardDiary; the rest
 * pass it on untouched, and states six and seven both end in setDiaryPrivacy.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.model.DiaryPost;
import com.dordelix.utils.SevenStateListener;

public final class DiaryReplyActions implements SevenStateListener {
    final DiaryActivity diaryActivity;

    public DiaryReplyActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onFirstState(Object state) {
        // The first state goes to onItemAction, whereas the item and popup handlers send it to
        // itemActionListener.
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

    /**
     * The primary callback passes option 1 to setDiaryPrivacy and the secondary callback passes 2.
     */
    @Override
    public void onSixthState(Object state) {
        this.diaryActivity.setDiaryPrivacy(state, 1);
    }

    @Override
    public void onSeventhState(Object state) {
        this.diaryActivity.setDiaryPrivacy(state, 2);
    }
}
