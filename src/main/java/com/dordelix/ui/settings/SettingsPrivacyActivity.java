/*
 * Privacy settings screen with two checkboxes, a three-way radio group and rows that open related
 * screens. getTitleResource builds the view and gets the store and the current user id.
 * loadMembers copies the user's stored UserSetting into the controls. onStop reads the row again,
 * writes the controls' values into it, stores it and sends fwFindme, fwChat and fwLocation to the
 * server.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dordelix.R;
import com.dordelix.accesser.SettingsPrivacyAccesser;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;

import java.util.Observable;

/**
 * Privacy settings screen. The values are loaded in loadMembers, and onStop saves them back and
 * sends them to the server, but only if something changed.
 */
public class SettingsPrivacyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * privacyCheckBox mirrors fwFindme and secondCheckBox mirrors fwChat; a checked box means the
     * value 1.
     */
    CheckBox privacyCheckBox, secondCheckBox;
    final String TAG = "SettingsPrivacyActivity";
    int userId;
    DordelixDatabase settingsStore;
    /**
     * These are the values shown at load time, which onStop compares against. Both stay false when
     * no setting row exists.
     */
    boolean initialPrivacyChecked, initialSecondChecked;
    /**
     * Starts at 2 and keeps that value only when no setting row is found. Otherwise it becomes
     * fwLocation - 1, even when that falls outside 0 to 2.
     */
    int selectedRadioIndex = 2;
    RadioButton[] radioButtons = new RadioButton[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getTitleResource() {
        // The view and store fields are assigned only here, so loadMembers and onStop depend on
        // this having run first.
        setContentView(R.layout.settings_privacy_activity);
        findViewById(R.id.RelativeLayout01).setOnClickListener(this);
        findViewById(R.id.RelativeLayout02).setOnClickListener(this);
        findViewById(R.id.RelativeLayout03).setOnClickListener(this);
        findViewById(R.id.RelativeLayout04).setOnClickListener(this);
        findViewById(R.id.RelativeLayout05).setOnClickListener(this);
        privacyCheckBox = (CheckBox) findViewById(R.id.checkbox1);
        secondCheckBox = (CheckBox) findViewById(R.id.checkbox2);
        // The array runs opposite to the view ids: index 0 is radio2 and index 2 is radio0.
        radioButtons[0] = (RadioButton) findViewById(R.id.radio2);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio1);
        radioButtons[2] = (RadioButton) findViewById(R.id.radio0);
        settingsStore = DordelixDatabase.getInstance();
        userId = settingsStore.myUid;
        return R.string.settings_privacy;
    }

    @Override
    public final void loadMembers() {
        UserSetting setting = settingsStore.findUserSettingByOwner(this.userId);
        if (setting != null) {
            initialPrivacyChecked = setting.fwFindme == 1;
            privacyCheckBox.setChecked(initialPrivacyChecked);
            initialSecondChecked = setting.fwChat == 1;
            secondCheckBox.setChecked(initialSecondChecked);
            // fwLocation 1 to 3 maps to index 0 to 2; for example, fwLocation 3 gives index 2,
            // which checks radio0.
            this.selectedRadioIndex = setting.fwLocation - 1;
            // A value outside 1 to 3 checks no button but is still kept in selectedRadioIndex.
            if (this.selectedRadioIndex >= 0 && this.selectedRadioIndex <= 2) {
                this.radioButtons[this.selectedRadioIndex].setChecked(true);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.RelativeLayout01:
                // 黑名单设置
                i = new Intent(this, BlackListActivity.class);
                // BlackListActivity gets INTENT_TYPE 256 here, 128 from the third row and no extra
                // from the fifth row.
                i.putExtra("INTENT_TYPE", 256);
                startActivity(i);
                break;
            case R.id.RelativeLayout02:
                i = new Intent(this, PrivacyDiaryActivity.class);
                startActivity(i);
                break;
            case R.id.RelativeLayout03:
                i = new Intent(this, BlackListActivity.class);
                i.putExtra("INTENT_TYPE", 128);
                startActivity(i);
                break;
            case R.id.RelativeLayout04:
                i = new Intent(this, PrivacyContactsActivity.class);
                startActivity(i);
                break;
            case R.id.RelativeLayout05:
                // 黑名单设置
                i = new Intent(this, BlackListActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        CommonUtils.clearState();
        // If no row exists, changes are still detected, but nothing is saved or sent.
        UserSetting setting = settingsStore.findUserSettingByOwner(this.userId);
        boolean modified = false;
        if (this.initialPrivacyChecked != privacyCheckBox.isChecked()) {
            if (setting != null) {
                // Checked stores 1 and unchecked stores 2, matching the == 1 test in loadMembers.
                setting.fwFindme = privacyCheckBox.isChecked() ? 1 : 2;
            }
            modified = true;
        }
        if (this.initialSecondChecked != this.secondCheckBox.isChecked()) {
            if (setting != null) {
                setting.fwChat = secondCheckBox.isChecked() ? 1 : 2;
            }
            modified = true;
        }
        // 检查单选框
        int radioIndex = -1;
        // The last checked button wins. With none checked, radioIndex stays -1 and fwLocation
        // would be written as 0.
        for (int i = 0; i < 3; i++) {
            if (this.radioButtons[i].isChecked()) {
                radioIndex = i;
            }
        }
        if (radioIndex != this.selectedRadioIndex) {
            modified = true;
            if (setting != null) {
                // The index maps back to 1 to 3; for example, index 0 (radio2) stores fwLocation
                // 1.
                setting.fwLocation = radioIndex + 1;
            }
        }
        if (modified && setting != null) {
            CommonUtils.clearState();
            // The values are read after the edits above, so the server gets the same values that
            // are written to the database.
            int opt0 = setting.fwFindme;
            int opt1 = setting.fwChat;
            int opt2 = setting.fwLocation;
            settingsStore.updateUserSetting(setting, this.userId);
            SettingsPrivacyAccesser accesser = new SettingsPrivacyAccesser();
            accesser.setChatPrivacy(opt0, opt1, opt2);
        }
        super.onStop();
    }
}
