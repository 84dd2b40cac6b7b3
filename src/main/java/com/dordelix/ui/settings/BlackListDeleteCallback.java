/*
 * Handles the menu for one blacklisted user, which BlackListItemClickListener opens with the user
 * id as data. The first state removes that user from the blacklist with BlackListActivity
 * observing the result. The second opens that user's profile, and the third only hides the loading
 * dialog.
 */
package com.dordelix.ui.settings;

import com.dordelix.accesser.RemoveBlacklistAccesser;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

public final class BlackListDeleteCallback implements ThreeStateListener {
    final BlackListActivity activity;

    public BlackListDeleteCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object data) {
        // data must be an Integer; a null value throws on unboxing.
        int userId = (Integer) data;
        // 从黑名单去掉一条记录
        RemoveBlacklistAccesser removeBlacklistAccesser = new RemoveBlacklistAccesser();
        removeBlacklistAccesser.addObserver(this.activity);
        removeBlacklistAccesser.removeFromBlacklist(userId);
    }

    @Override
    public final void onSecondState(Object data) {
        int userId = (Integer) data;
        UserInfoActivity.startUserInfo(this.activity.activity, userId);
    }

    @Override
    public final void onThirdState(Object data) {
        LoadingDialog.hide();
    }
}
