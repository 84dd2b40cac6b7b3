/*
 * Click handler for the reject-invite row on SettingsPushSetActivity, registered in its
 * getTitleResource. It opens the temp-chat dialog through the activity's self field.
 */
package com.dordelix.ui.settings;

import android.view.View;

import com.dordelix.utils.LoadingDialog;

final class RejectInviteClickListener implements View.OnClickListener {
    final SettingsPushSetActivity activity;

    RejectInviteClickListener(SettingsPushSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        LoadingDialog.showTempChatDialog(this.activity.self, false, null, null);
    }
}
