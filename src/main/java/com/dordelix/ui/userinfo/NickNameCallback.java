/*
 * Gets the result of the nickname input dialog. The second state checks the entered text and
 * starts a nickname request that the activity observes; the other two states only hide the loading
 * dialog.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.R;
import com.dordelix.accesser.SetNickNameAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

public final class NickNameCallback implements ThreeStateListener
{
    final UserInfoActivity activity;
    
    public NickNameCallback(final UserInfoActivity owner) {
        activity = owner;
    }
    
    @Override
    public final void onFirstState(final Object data) {
        LoadingDialog.hide();
    }
    
    @Override
    public final void onSecondState(final Object data) {
        activity.newNickname = (String)data;
        // reject names with leading or trailing whitespace
        if (activity.newNickname.getBytes().length != activity.newNickname.trim().getBytes().length) {
            // For example, " bob" has 4 bytes against 3 after trimming, so it is rejected with a
            // toast.
            ToastUtils.showToast(activity.activity, R.string.nick_name_toast);
            LoadingDialog.hide();
        }
        else {
            // The user's own name, which the title falls back to when the nickname is cleared.
            activity.originalNickname = activity.userInfo.getExtra().userName;
            activity.updateTask = new SetNickNameAccesser();
            // The activity observes the request, so the server's reply is delivered to its
            // update().
            activity.updateTask.addObserver(activity);
            LoadingDialog.show(activity, this, 0, false);
            activity.updateTask.setNickName(activity.userId, activity.newNickname);
            LoadingDialog.hide();
        }
    }
    
    @Override
    public final void onThirdState(final Object data) {
        LoadingDialog.hide();
    }
}
