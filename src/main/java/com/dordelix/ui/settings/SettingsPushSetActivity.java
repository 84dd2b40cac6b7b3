/*
 * Push notification settings screen. Eleven checkboxes mirror boolean fields of the current user's
 * UserSetting, and one row shows the temp-chat invite choice. getTitleResource loads the stored
 * setting into checkedStates and the boxes, using a new UserSetting when none is stored. Every
 * checkbox click and onStop call saveSettings. That method updates quiet flags for changed message
 * types, writes all eleven values back to the setting row and sends the setting through
 * GetMsgService. checkedStates holds the last saved state, so each save acts only on boxes changed
 * since the previous save.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;

import java.util.Observable;

public class SettingsPushSetActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = "SettingsPushSetActivity";
    DordelixDatabase settingsStore;
    /**
     * checkBoxes, checkBoxIds, pushKeys and checkedStates must keep the same length and order.
     * Index i also ties to the UserSetting field copied in getTitleResource and saveSettings.
     */
    CheckBox[] checkBoxes = new CheckBox[11];
    /**
     * Loaded in getTitleResource. saveSettings replaces it with the row read again from the
     * database when one exists.
     */
    UserSetting pushSettings;
    TextView rejectInviteText;
    String[] rejectInviteOptions;
    /**
     * Index into rejectInviteOptions, derived from fwTempChat - 1.
     */
    int rejectInviteIndex;
    int userId;
    /**
     * Reference to this activity, used by RejectInviteClickListener for its dialog.
     */
    SettingsPushSetActivity self;
    int[] checkBoxIds = new int[] { R.id.CheckBox0, R.id.CheckBox01, R.id.CheckBox02, R.id.CheckBox03, R.id.CheckBox04,
            R.id.CheckBox05, R.id.CheckBox06, R.id.CheckBox07, R.id.CheckBox08, R.id.CheckBox09, R.id.CheckBox10 };
    String[] pushKeys = new String[] { "KEY_PUSH_ENABLE_CHAT", "KEY_PUSH_ENABLE_PRIVATE_GROUP",
            "KEY_PUSH_ENABLE_PUBLIC_GROUP", "KEY_PUSH_ENABLE_FRIENDS_REQUEST", "KEY_PUSH_ENABLE_NEW_FANS",
            "KEY_PUSH_ENABLE_GROUP_JOIN", "KEY_PUSH_ENABLE_DIARY_UPDATE", "KEY_PUSH_ENABLE_AUDIO",
            "KEY_PUSH_ENABLE_VIBRATE", "KEY_PUSH_ENABLE_HIDE_CONTENT", "KEY_PUSH_ENABLE_TEMP_GROUP" };
    /**
     * The last saved value of each box. saveSettings compares the boxes against it and updates
     * each entry that changed.
     */
    boolean[] checkedStates = new boolean[11];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getTitleResource() {
        setContentView(R.layout.settings_push_set_activity);
        this.self = this;
        this.settingsStore = DordelixDatabase.getInstance();
        this.userId = this.settingsStore.myUid;
        this.pushSettings = settingsStore.findUserSettingByOwner(this.userId);
        // With no stored row, a new UserSetting supplies the starting values, and saveSettings
        // later passes it to updateUserSettingOn unless a stored row turns up.
        if (this.pushSettings == null) {
            this.pushSettings = new UserSetting();
        }
        this.checkedStates[0] = this.pushSettings.userMsg;
        this.checkedStates[1] = this.pushSettings.privateGroupMsg;
        this.checkedStates[2] = this.pushSettings.publicGroupMsg;
        this.checkedStates[3] = this.pushSettings.friendRequest;
        this.checkedStates[4] = this.pushSettings.fansRequest;
        this.checkedStates[5] = this.pushSettings.groupRequest;
        this.checkedStates[6] = this.pushSettings.dynamicRequest;
        this.checkedStates[7] = this.pushSettings.enableVoice;
        this.checkedStates[8] = this.pushSettings.enableVibrate;
        this.checkedStates[9] = this.pushSettings.hideContent;
        this.checkedStates[10] = this.pushSettings.tempGroupMsg;
        // Each box is found by the id at the same index, set to its loaded value and given this
        // activity as its click listener, so any toggle saves at once.
        for (int i = 0; i < 11; i++) {
            this.checkBoxes[i] = (CheckBox) findViewById(this.checkBoxIds[i]);
            this.checkBoxes[i].setChecked(this.checkedStates[i]);
            this.checkBoxes[i].setOnClickListener(this);
        }
        rejectInviteOptions = getResources().getStringArray(R.array.reject_invite);
        findViewById(R.id.RelativeLayoutRejectInvite).setOnClickListener(
                new RejectInviteClickListener(this));
        rejectInviteText = (TextView) findViewById(R.id.textRejectInvite);
        // fwTempChat 2 gives index 1, the second option. fwTempChat 0 gives -1, which
        // showRejectInvite ignores. A negative value falls back to index 0.
        if (this.pushSettings.fwTempChat >= 0) {
            rejectInviteIndex = this.pushSettings.fwTempChat - 1;
        } else {
            rejectInviteIndex = 0;
        }
        showRejectInvite(rejectInviteIndex);
        return R.string.settings_push;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示设置项的选中值。
     */
    public final void showRejectInvite(int index) {
        CommonUtils.clearState();
        // Only indexes 0 to 3 set the text; any other index leaves the label unchanged.
        if (index >= 0 && index < 4) {
            rejectInviteText.setText(rejectInviteOptions[index]);
        } else {
            CommonUtils.clearState();
        }
    }

    @Override
    public final void loadMembers() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStop() {
        saveSettings();
        super.onStop();
    }

    /**
     * 自动保存设置。
     */
    private void saveSettings() {
        // One writable handle serves the quiet-flag updates, the second read of the row, the row
        // update and the global key query in this save.
        SQLiteDatabase db = this.settingsStore.getWritableDatabase();
        for (int i = 0; i < 11; i++) {
            boolean checked = this.checkBoxes[i].isChecked();
            // Only boxes whose value differs from the last save go on. Four keys then call
            // setQuietFlag with 0 when checked and 1 when unchecked: chat passes false and 0, and
            // the private, public and temp groups pass true with 2, 1 and 3. The other seven keys
            // only update checkedStates.
            if (this.checkedStates[i] != checked) {
                // The new value is recorded first, so the next save treats this box as unchanged.
                this.checkedStates[i] = checked;
                // 更新消息免打扰数据
                if (pushKeys[i].equals("KEY_PUSH_ENABLE_CHAT")) {
                    // 用户消息提醒，设置修改时
                    if (checked) {
                        // 启用
                        this.settingsStore.setQuietFlag(db, 0, false, 0);
                    } else {
                        // 停用
                        this.settingsStore.setQuietFlag(db, 1, false, 0);
                    }
                } else if (pushKeys[i].equals("KEY_PUSH_ENABLE_PRIVATE_GROUP")) {
                    // 私密群提醒，设置修改时
                    if (checked) {
                        // 启用
                        this.settingsStore.setQuietFlag(db, 0, true, 2);
                    } else {
                        // 停用
                        this.settingsStore.setQuietFlag(db, 1, true, 2);
                    }
                } else if (pushKeys[i].equals("KEY_PUSH_ENABLE_PUBLIC_GROUP")) {
                    // 公开群提醒，设置修改时
                    if (checked) {
                        // 启用
                        this.settingsStore.setQuietFlag(db, 0, true, 1);
                    } else {
                        // 停用
                        this.settingsStore.setQuietFlag(db, 1, true, 1);
                    }
                } else if (pushKeys[i].equals("KEY_PUSH_ENABLE_TEMP_GROUP")) {
                    // 临时聊天，设置修改时
                    if (checked) {
                        // 启用
                        this.settingsStore.setQuietFlag(db, 0, true, 3);
                    } else {
                        // 停用
                        this.settingsStore.setQuietFlag(db, 1, true, 3);
                    }
                }
            }
        }
        // The row is read again through the same handle, instead of reusing the copy loaded in
        // getTitleResId.
        // When no row is found, the copy already held is kept.
        UserSetting storedSettings = this.settingsStore.findUserSetting(db, this.userId);
        if (storedSettings != null) {
            this.pushSettings = storedSettings;
        }
        // 更新设置数据对象
        this.pushSettings.userMsg = this.checkedStates[0];
        this.pushSettings.privateGroupMsg = this.checkedStates[1];
        this.pushSettings.publicGroupMsg = this.checkedStates[2];
        this.pushSettings.friendRequest = this.checkedStates[3];
        this.pushSettings.fansRequest = this.checkedStates[4];
        this.pushSettings.groupRequest = this.checkedStates[5];
        this.pushSettings.dynamicRequest = this.checkedStates[6];
        this.pushSettings.enableVoice = this.checkedStates[7];
        this.pushSettings.enableVibrate = this.checkedStates[8];
        this.pushSettings.hideContent = this.checkedStates[9];
        this.pushSettings.tempGroupMsg = this.checkedStates[10];
        // The row is written for settingsStore.myUid, the same id that getTitleResource read into
        // userId.
        this.settingsStore.updateUserSettingOn(db, this.pushSettings, this.settingsStore.myUid);
        // The base URL and the heartbeat interval from AppSettings are sent with the setting;
        // 3000L is given as the interval's default.
        String tempHost = AppSettings.getInstance().getValue("KEY_WB_BASE_URL");
        long heartSpanTemp = AppSettings.getInstance().getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L);
        // Every save sends the full setting even when no box changed, for example when onStop
        // follows a click that already saved.
        GetMsgService.sendSettings(this, 3, 0, 0, this.pushSettings,
                this.settingsStore.queryGlobalKeyOn(db), this.settingsStore.myUid, tempHost,
                heartSpanTemp);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onClick(View v) {
        // 以任何方式修改了检查框，都保存
        saveSettings();
    }
}
