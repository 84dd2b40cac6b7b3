/*
 * Click handler for a radio dialog that saves the chosen fwTempChat value for the current user. It
 * writes the value to the local database and passes it to SettingsPrivacyAccesser, then shows a
 * toast and closes the dialog. If DordelixDatabase has no instance, nothing happens, not even the
 * toast or the dismiss.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dordelix.R;
import com.dordelix.accesser.SettingsPrivacyAccesser;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.settings.SettingsPushSetActivity;

final class PushSettingClickListener implements View.OnClickListener {
    private final Activity activity;
    private final RadioGroup radioGroup;
    private final Dialog dialog;


    PushSettingClickListener(Activity activity, RadioGroup radioGroup, Dialog dialog) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DordelixDatabase db = DordelixDatabase.getInstance();
        if (db != null) {
            int myUid = db.myUid;
            UserSetting setting = db.findUserSettingByOwner(myUid);
            if (setting == null) {
                setting = new UserSetting();
            }
            // radio1 to radio3 map to 2 to 4. Any other id, including -1 when nothing is checked,
            // keeps 1.
            int fwTempChat = 1;
            switch (this.radioGroup.getCheckedRadioButtonId()) {
                case R.id.radio1:
                    fwTempChat = 2;
                    break;
                case R.id.radio2:
                    fwTempChat = 3;
                    break;
                case R.id.radio3:
                    fwTempChat = 4;
                    break;
            }
            // The value is saved only when it changed, so picking the current option just shows
            // the toast and closes.
            if (fwTempChat != setting.fwTempChat) {
                setting.fwTempChat = fwTempChat;
                db.updateUserSetting(setting, myUid);
                new SettingsPrivacyAccesser().setTempChatPrivacy(fwTempChat);
            }
            // Receives the zero-based choice, 0 to 3, even when nothing was saved.
            if (this.activity instanceof SettingsPushSetActivity) {
                ((SettingsPushSetActivity) this.activity).showRejectInvite(fwTempChat - 1);
            }
            ToastUtils.showToast(this.activity, R.string.set_ok);
            if (this.dialog != null) {
                try {
                    // An IllegalArgumentException from dismiss is printed rather than thrown.
                    this.dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
