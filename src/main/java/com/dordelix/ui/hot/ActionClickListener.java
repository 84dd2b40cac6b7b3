/*
 * Handles taps on the entries of the hot-detail popup menu. It closes the popup, refuses to act
 * unless a stored login token exists, and then branches on the tapped view's id. Each branch reads
 * state held by the owning HotDetailActivity, such as hotId, webView and its listeners, so the
 * activity must have set those fields before the menu can be shown. The collection branch reports
 * the server result back to the activity, which is registered as that request's observer.
 */
package com.dordelix.ui.hot;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

final class ActionClickListener implements View.OnClickListener {
    private final HotDetailActivity activity;

    ActionClickListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first makes the popup go away even when the user turns out not to be logged
        // in.
        PopupMenuHelper.dismissMenu();
        String token = DordelixDatabase.getInstance().queryGlobalKey();
        // A null or empty token counts as not logged in: only a toast is shown and no branch runs.
        if (token == null || token.equals("")) {
            ToastUtils.showToast(activity.activity, R.string.toast_not_login);
            return;
        }
        // Ids not listed below fall through with no effect.
        switch (v.getId()) {
        case R.id.hotdetail_feedback:
            String id = activity.hotId;
            // The four feedback reasons at indices 0 to 3 are passed on, so the array must hold at
            // least four entries.
            LoadingDialog.showComplainDialog(activity.activity, id, activity.chatListener,
                    UserInfoActivity.feedbackStrings[0],
                    UserInfoActivity.feedbackStrings[1],
                    UserInfoActivity.feedbackStrings[2],
                    UserInfoActivity.feedbackStrings[3]);
            break;
        case R.id.hotdetail_collection:
            GeneralAccesser favorAccesser = new GeneralAccesser();
            Map<String, String> params = new HashMap<String, String>();
            params.put("hid", activity.hotId);
            // The observer is added before execute3 so the activity receives this request's
            // result.
            favorAccesser.addObserver(activity);
            favorAccesser.execute3("http://member.socialapp.example/index.php?app=blog&act=favorblog",
                    new Object[]{params});
            break;
        case R.id.hotdetail_share:
            activity.diaryListener.accept(activity.hotId);
            break;
        case R.id.send_email:
            // Runs the loaded page's own shareinfo script inside the web view.
            activity.webView.loadUrl("javascript:shareinfo()");
            break;
        case R.id.hotdetail_create_blog:
            Intent intent = new Intent(activity.activity, CreateDiaryActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.hotdetail_see_myblock:
            DiaryActivity.startDiaryList(activity.activity);
            break;
        case R.id.hotdetail_forward_tochat:
            ChatActivity.startSuggestActivity(activity.activity, new ChatMessage());
            break;
        }
    }
}
