/*
 * Screen for one group's settings. It loads the current values from the server, lets the user
 * change four checkboxes and a radio group, and sends them back when the user leaves by back or
 * home. Server replies arrive in update: a settings reply fills the controls, status 2437 records
 * an exit message and finishes, and any other status shows an error toast. Quit, clear-history and
 * complaint actions go through confirmation dialogs whose callbacks hold this activity and write
 * its task fields. joinStatus from the intent decides which sections are visible and which
 * settings are sent.
 */
package com.dordelix.ui.groupinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.accesser.GroupSettingAccesser;
import com.dordelix.accesser.QuitGroupAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener
{
    Button logoutButton;
    
    /**
     * Wire values for a setting: SHOW_ON (1) for checked or enabled, SHOW_OFF (2) otherwise. Both
     * the load path and the save path compare against them.
     */
    public static int SHOW_ON = 1;
    public static int SHOW_OFF = 2;
    
    int groupId;
    int groupType;
    String groupName;
    String groupFace;
    int memberCount;
    /**
     * Role passed as isjoin, defaulting to 3. The value 1 hides the quit button and the complaint
     * entry, 2 hides the owner entry, and any other value hides both the owner and admin sections.
     * The value 3 also limits what saveSettings sends.
     */
    int joinStatus;
    
    int userId;
    Activity activity;
    
    LinearLayout ownerLayout;
    
    LinearLayout adminLayout;
    
    LinearLayout complainLayout;
    
    Button logoutButtonView;
    
    RadioButton radioButton;
    
    CheckBox remindCheckBox;
    CheckBox showCheckBox;
    CheckBox openMemberCheckBox;
    CheckBox inviteCheckBox;
    CheckBox showDiaryCheckBox;
    
    RadioGroup radioGroup;
    LinearLayout clearHistoryLayout;
    
    /**
     * Written by ClearHistoryCallback, which cancels a still-running task before replacing it.
     */
    ClearCacheTask settingTask;
    
    /**
     * Set by QuitGroupCallback; this activity observes it, so its reply is handled in update.
     */
    QuitGroupAccesser exitTask;
    
    GroupSettingAccesser settingsRequest;
    
    GroupSettingAccesser loadRequest;
    
    FeedbackAccesser groupRequest;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        activity = this;
        
        // groupId, joinStatus and the other intent values are read in getTitleResource. That
        // method must have run by this point for the load request below to carry the right gid.
        userId = appConfig.getIntValue("KEY_UID");
        
        // Asks the server for this group's current settings (type get); this activity observes the
        // request and fills the controls in update.
        loadRequest = new GroupSettingAccesser();
        loadRequest.addObserver(this);
        final Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("gid", groupId + "");
        headerValues.put("type", "get");
        loadRequest.execute2(new Object[] { headerValues });
        
        // logoutButton and logoutButtonView both refer to the settings_logout view; only the
        // second gets the click listener.
        logoutButton = (Button)findViewById(R.id.settings_logout);
        
        complainLayout = (LinearLayout)findViewById(R.id.groupsetting_complain);
        
        complainLayout.setOnClickListener(this);
        
        ownerLayout = (LinearLayout)findViewById(R.id.group_owner);
        
        clearHistoryLayout = ((LinearLayout)findViewById(R.id.clear_history));
        
        clearHistoryLayout.setOnClickListener(this);
        
        adminLayout = (LinearLayout)findViewById(R.id.group_admin);
        
        logoutButtonView = (Button)findViewById(R.id.settings_logout);
        logoutButtonView.setOnClickListener(this);
        
        remindCheckBox = (CheckBox)findViewById(R.id.group_msg_remind);
        // The checkbox shows the negation of isChatMuted for this group, and
        // GroupSettingToggleListener handles taps on it.
        boolean remindOn = DordelixDatabase.getInstance().isChatMuted(0, groupId, 1);
        remindCheckBox.setChecked(!remindOn);
        remindCheckBox.setOnClickListener(new GroupSettingToggleListener(this));
        
        showCheckBox = (CheckBox)findViewById(R.id.group_show);
        openMemberCheckBox = (CheckBox)findViewById(R.id.group_open_member);
        inviteCheckBox = (CheckBox)findViewById(R.id.group_invite);
        showDiaryCheckBox = (CheckBox)findViewById(R.id.group_show_diary);
        
        ownerLayout.setOnClickListener(this);
        
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(new GroupSettingRadioListener(this));

        if (joinStatus == 1)
        {
            logoutButton.setVisibility(View.GONE);
            complainLayout.setVisibility(View.GONE);
        }
        else if (joinStatus == 2)
        {
            
            ownerLayout.setVisibility(View.GONE);
        }
        else
        {
            
            adminLayout.setVisibility(View.GONE);
            ownerLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Settings are sent before finishing, so leaving by back always pushes the current control
        // state to the server.
        saveSettings();
        finish();
    }
    
    /**
     * Builds the update request from the controls. joinStatus 3 sends only gid and isshow; any
     * other value also sends showmember, invite, showblog and postblog. For example, a checked
     * show box and an unchecked invite box give isshow 1 and invite 2.
     */
    private void saveSettings()
    {
        String permUser = getResources().getString(R.string.groupsettings_all);
        settingsRequest = new GroupSettingAccesser();
        final Map<String, String> headerValues = new HashMap<String, String>();
        if (joinStatus == 3)
        {
            int isShow = this.showCheckBox.isChecked() ? SHOW_ON : SHOW_OFF;
            headerValues.put("gid", groupId + "");
            headerValues.put("isshow", String.valueOf(isShow));
        }
        else
        {
            int isShow = this.showCheckBox.isChecked() ? SHOW_ON : SHOW_OFF;
            int isopen = this.openMemberCheckBox.isChecked() ? SHOW_ON : SHOW_OFF;
            int invite = this.inviteCheckBox.isChecked() ? SHOW_ON : SHOW_OFF;
            int showblog = this.showDiaryCheckBox.isChecked() ? SHOW_ON : SHOW_OFF;
            // radio0 maps to 1, radio1 maps to 2, and a group with no checked button falls back to
            // 1.
            int showpost = radioGroup.getCheckedRadioButtonId() == R.id.radio0 ? SHOW_ON
                : radioGroup.getCheckedRadioButtonId() == R.id.radio1 ? SHOW_OFF : 1;
            headerValues.put("gid", groupId + "");
            headerValues.put("isshow", String.valueOf(isShow));
            headerValues.put("showmember", String.valueOf(isopen));
            headerValues.put("invite", String.valueOf(invite));
            headerValues.put("showblog", String.valueOf(showblog));
            headerValues.put("postblog", String.valueOf(showpost));
        }
        settingsRequest.execute2(new Object[] { headerValues });
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        
    }
    
    @Override
    public void update(Observable observable, Object data)
    {
        // The loading dialog is dismissed first, for every reply including a null one.
        LoadingDialog.dismiss();
        if (data != null)
        {
            String result = (String)data;
            CommonUtils.warmUp();
            SafeJsonObject json = new SafeJsonObject(result);
            String status = json.getStringOr("status", "");
            // For this status the toast shows the mapped message and RESULT_OK is set. An
            // exit-group message is then saved to the group's chat record and the screen closes.
            if (status.equals("2437"))
            {
                String msg = StatusCodeManager.getInstance().getErrorMessage(status);
                ToastUtils.showToast(activity, msg);
                setResult(RESULT_OK);
                String chatbody = getResources().getString(R.string.exit_group);
                ChatActivity.saveMessageRecord(groupId, 0, "", "", 0, chatbody);
                finish();
            }
            // 群的设置读取
            else if (status.equals("2351"))
            {
                // A missing setting object leaves the controls as they are.
                SafeJsonObject object = json.getObject("setting");
                if (object != null)
                {
                    int usertype = CommonUtils.parseIntSafe(object.getStringOr("user_type", ""));
                    int isopen = CommonUtils.parseIntSafe(object.getStringOr("showmember", ""));
                    int invite = CommonUtils.parseIntSafe(object.getStringOr("invite", ""));
                    int showblog = CommonUtils.parseIntSafe(object.getStringOr("showblog", ""));
                    int postblog = CommonUtils.parseIntSafe(object.getStringOr("postblog", ""));
                    int isshow = CommonUtils.parseIntSafe(object.getStringOr("isshow", ""));
                    // For user_type 3 only the show checkbox is set, matching the single value
                    // saveSettings sends for joinStatus 3. Other types set all four checkboxes and
                    // the radio group.
                    if (usertype == 3)
                    {
                        if (isshow == SHOW_ON)
                        {
                            showCheckBox.setChecked(true);
                        }
                        else
                        {
                            showCheckBox.setChecked(false);
                        }
                    }
                    else
                    {
                        if (isshow == SHOW_ON)
                        {
                            showCheckBox.setChecked(true);
                        }
                        else
                        {
                            showCheckBox.setChecked(false);
                        }
                        
                        if (isopen == SHOW_ON)
                        {
                            openMemberCheckBox.setChecked(true);
                        }
                        else
                        {
                            openMemberCheckBox.setChecked(false);
                        }
                        
                        if (invite == SHOW_ON)
                        {
                            inviteCheckBox.setChecked(true);
                        }
                        else
                        {
                            inviteCheckBox.setChecked(false);
                        }
                        if (showblog == SHOW_ON)
                        {
                            showDiaryCheckBox.setChecked(true);
                        }
                        else
                        {
                            showDiaryCheckBox.setChecked(false);
                        }
                        // Any postblog other than 1 selects radio1.
                        if (postblog == SHOW_ON)
                        {
                            radioGroup.check(R.id.radio0);
                        }
                        else
                        {
                            radioGroup.check(R.id.radio1);
                        }
                    }
                }
            }
            else
            {
                // Any other status is shown as the message StatusCodeManager maps it to.
                ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
            }
        }
    
    }
    
    /**
     * The dialog callbacks hold this activity; the quit and clear-history callbacks act only on
     * their second choice.
     */
    ThreeStateListener quitCallback = new QuitGroupCallback(this);
    
    ThreeStateListener clearHistoryCallback = new ClearHistoryCallback(this);
    
    public FourStateListener complainCallback = new GroupSettingComplainCallback(this);
    
    /**
     * Besides returning the title, this reads every intent extra into fields and sets the content
     * view. onCreate's findViewById calls and the gid it sends depend on this having run first.
     */
    @Override
    public final int getTitleResource()
    {
        Intent intent = getIntent();
        joinStatus = intent.getIntExtra("isjoin", 3);
        groupId = intent.getIntExtra("INTENT_GID", 0);
        groupType = intent.getIntExtra("gtype", 0);
        groupName = intent.getStringExtra("gname");
        groupFace = intent.getStringExtra("gface");
        memberCount = intent.getIntExtra("members", 0);
        
        setContentView(R.layout.groupsettings);
        return R.string.groupsettings_title;
    }
    
    @Override
    public final void loadMembers()
    {
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem ite)
    {
        switch (ite.getItemId())
        {
            case android.R.id.home:
                // The toolbar home button behaves like back: save, then finish.
                saveSettings();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(ite);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.settings_logout:
                // The group id travels as the dialog param and comes back in
                // QuitGroupCallback.onSecondState.
                LoadingDialog.showConfirmDialog(activity, Integer.valueOf(groupId), quitCallback,
                    R.string.quit_title, R.string.quit_content, R.string.quit_cancel, R.string.quit_ok);
                break;
            
            case R.id.clear_history:
                // 清除历史第一层对话框
                LoadingDialog.showConfirmDialog(activity, null, clearHistoryCallback,
                    R.string.groupsettings_clear_history_title,
                    R.string.groupsettings_clear_history_content,
                    R.string.groupsettings_clear_history_cancel,
                    R.string.groupsettings_clear_history_ok);
                break;
            
            // The complaint dialog gets the group id and the four feedback strings from
            // UserInfoActivity, and GroupSettingComplainCallback receives the choice.
            case R.id.groupsetting_complain:
                LoadingDialog.showComplainDialog(activity, Integer.valueOf(groupId), complainCallback,
                    UserInfoActivity.feedbackStrings[0], UserInfoActivity.feedbackStrings[1],
                    UserInfoActivity.feedbackStrings[2], UserInfoActivity.feedbackStrings[3]);
                break;
        
            case R.id.group_owner:
                // Change of owner; a done transfer (2430) leaves this screen too.
                Intent intent = new Intent(this, GroupAdminListActivity.class);
                intent.putExtra("INTENT_GID", groupId);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        
            default :
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK from the admin list screen (request 1) passes RESULT_OK on and closes
        // this screen; any other result keeps it open.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
