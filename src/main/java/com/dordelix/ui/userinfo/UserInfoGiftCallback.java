/*
 * Gets the choice from the gift type picker: the first state opens the gold-bean dialog, the
 * second the gift dialog, each kept on the activity, and the third hides the loading dialog.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.ui.chat.SendGiftDialog;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

public final class UserInfoGiftCallback implements ThreeStateListener {
    final UserInfoActivity activity;

    public UserInfoGiftCallback(final UserInfoActivity owner) {
        activity = owner;
    }

    @Override
    public final void onFirstState(final Object data) {
        // data carries the recipient's user id as an Integer, which both dialogs take.
        activity.moneyDialog = new SendGoldBeanDialog(activity, (Integer) data);
        activity.moneyDialog.showDialog();
    }

    @Override
    public final void onSecondState(final Object data) {
        activity.giftDialog = new SendGiftDialog(activity, (int) data);
        activity.giftDialog.showDialog();
    }

    @Override
    public final void onThirdState(final Object data) {
        LoadingDialog.hide();
    }
}
