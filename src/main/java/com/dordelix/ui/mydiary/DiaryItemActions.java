/*
 * Maps six numbered callbacks for one diary entry onto DiaryActivity actions. Most states delegate
 * straight to the activity, while the favourite and gift states do their own work. States two to
 * six cast the passed object to DiaryPost; the favourite, gift and delete states do nothing when
 * it is null, while share and forward pass it on unchecked.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.ui.chat.SendGiftDialog;
import com.dordelix.utils.SixStateListener;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

public final class DiaryItemActions implements SixStateListener {
    final DiaryActivity diaryActivity;

    public DiaryItemActions(DiaryActivity diaryActivity) {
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
            // The favourite request carries only bid, built from boardId, and the success toast
            // follows the call directly with no check of its result.
            params.put("bid", new StringBuilder(String.valueOf(diaryPost.boardId)).toString());
            accesser.execute3("http://member.blogservice.example/index.php?app=blog&act=favorblog", new Object[]{params});
            ToastUtils.showToast(this.diaryActivity.context, R.string.collection_ok);
        }
    }

    @Override
    public void onFifthState(Object state) {
        DiaryPost diaryPost = (DiaryPost) state;
        if (diaryPost != null && diaryPost.author != null) {
            // Gifting to yourself is blocked only when a saved setting exists and its giftself is
            // non-zero; with no setting the dialog opens for your own posts too.
            if (diaryPost.author.uid == this.diaryActivity.myUid) {
                UserSetting setting = this.diaryActivity.diaryDb.findUserSettingByOwner(this.diaryActivity.myUid);
                if (setting != null && setting.giftself != 0) {
                    ToastUtils.showToast(this.diaryActivity.context, R.string.can_not_giftself);
                    return;
                }
            }
            // List types 1, 2 and 3 build the dialog on the parent activity, and any other type
            // uses the activity's own context.
            SendGiftDialog dialog = (this.diaryActivity.diaryType == 1 || this.diaryActivity.diaryType == 3 || this.diaryActivity.diaryType == 2) ? new SendGiftDialog(this.diaryActivity.getParent(), diaryPost.author.uid) : new SendGiftDialog(this.diaryActivity.context, diaryPost.author.uid);
            dialog.showDialog();
        }
    }

    @Override
    public void onSixthState(Object state) {
        DiaryPost diaryPost = (DiaryPost) state;
        if (diaryPost != null) {
            // The post's extraFlags value, not its boardId, is what confirmDeleteDiary receives.
            this.diaryActivity.confirmDeleteDiary(diaryPost.extraFlags);
        }
    }
}
