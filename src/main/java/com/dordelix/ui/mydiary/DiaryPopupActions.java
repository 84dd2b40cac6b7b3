/*
 * Handles nine numbered popup callbacks for a diary entry on DiaryActivity. Most states delegate
 * to activity methods. The favourite state sends its request itself, the gift state picks the
 * recipient from either the viewed profile or the post's author, and the complaint state opens a
 * dialog that reports back to the activity's dialogListener.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.ui.chat.SendGiftDialog;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.NineStateListener;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

public final class DiaryPopupActions implements NineStateListener {
    final DiaryActivity diaryActivity;

    public DiaryPopupActions(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public void onFirstState(Object state) {
        this.diaryActivity.itemActionListener.accept(state);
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
        DiaryPost diaryPost = (DiaryPost) state;
        if (diaryPost != null) {
            GeneralAccesser accesser = new GeneralAccesser();
            HashMap<String, String> params = new HashMap<>();
            // Only bid, taken from boardId, is sent, and the toast appears without any check of
            // the request's outcome.
            params.put("bid", new StringBuilder(String.valueOf(diaryPost.boardId)).toString());
            accesser.execute3("http://member.blogservice.example/index.php?app=blog&act=favorblog", new Object[]{params});
            ToastUtils.showToast(this.diaryActivity.context, R.string.collection_ok);
        }
    }

    @Override
    public void onFifthState(Object state) {
        // With list type 4 and a known userProfile, the gift goes to userProfile and state is never
        // read. Otherwise state must be a non-null DiaryPost.
        if (this.diaryActivity.diaryType != 4 || this.diaryActivity.userProfile == null) {
            DiaryPost diaryPost = (DiaryPost) state;
            // A post without an author ends the method with no dialog and no message.
            if (diaryPost.author != null) {
                UserSetting setting = this.diaryActivity.diaryDb.findUserSettingByOwner(this.diaryActivity.myUid);
                // The dialog opens when there is no setting, when giftself is 0, or when the
                // author is someone else; only your own post with a non-zero giftself gets the
                // refusal toast.
                if (setting == null || setting.giftself == 0 || this.diaryActivity.myUid != diaryPost.author.uid) {
                    new SendGiftDialog(this.diaryActivity.context, diaryPost.author.uid).showDialog();
                    return;
                } else {
                    ToastUtils.showToast(this.diaryActivity.context, R.string.can_not_giftself);
                    return;
                }
            }
            return;
        }
        // On the profile path the recipient uid comes from userProfile, and no giftself check is
        // made.
        new SendGiftDialog(this.diaryActivity.context, this.diaryActivity.userProfile.uid).showDialog();
    }

    @Override
    public void onSixthState(Object state) {
        // State and dialogListener are passed with feedbackStrings entries 0 to 3 in that order.
        LoadingDialog.showComplainDialog(this.diaryActivity.context, state, this.diaryActivity.dialogListener, UserInfoActivity.feedbackStrings[0], UserInfoActivity.feedbackStrings[1], UserInfoActivity.feedbackStrings[2], UserInfoActivity.feedbackStrings[3]);
    }

    @Override
    public void onSeventhState(Object state) {
        // This state and the next differ only in the option they pass, 1 here and 2 there.
        this.diaryActivity.setDiaryPrivacy(state, 1);
    }

    @Override
    public void onEighthState(Object state) {
        this.diaryActivity.setDiaryPrivacy(state, 2);
    }

    @Override
    public void onNinthState(Object state) {
        DiaryPost diaryPost = (DiaryPost) state;
        // A null object does nothing; otherwise the post's extraFlags is the value handed to
        // confirmDeleteDiary.
        if (diaryPost != null) {
            this.diaryActivity.confirmDeleteDiary(diaryPost.extraFlags);
        }
    }
}
