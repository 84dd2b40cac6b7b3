/*
 * Drives the settings screen of a chat, configured by Intent extras, where chatType chooses
 * between a single-user layout (0) and two group layouts (1, 2). getTitleResource inflates the
 * layout, copies the extras into fields and binds the views, and loadMembers and applyModeLayout
 * depend on those views being bound first. For groups, loadMembers sends a member list request
 * whose JSON reply arrives in update and is routed by its status code. The fields chatType,
 * memberRole, groupId, username and members are shared state: parseMemberList, onActivityResult
 * and the click handlers change them, and leaving by Home or Back reports them back to the caller.
 */
package com.dordelix.ui.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.accesser.GroupMemberListAccesser;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.ModifyGroupNameActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.SquareGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Observes the member list request through update and is set as the dismiss listener of its
 * loading dialog.
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {
    final String tag;
    /**
     * In single-user mode this holds one entry built from the extras. onActivityResult appends
     * returned users not already present, and finishWithResult reports its size.
     */
    ArrayList<Contact> members;
    final int initialFlag;
    final int initialValue;
    /**
     * 0 selects the single-user layout and 1 or 2 a group layout. onActivityResult changes 0 to 1
     * when a child screen returns INTENT_TYPE 2.
     */
    int chatType;
    ChatDetailActivity activity;
    int adminFlag;
    SquareGridView imageGrid;
    MemberGridAdapter imageAdapter;
    /**
     * targetUid is the other user in single-user mode. groupId keys the member request, the mute
     * lookups, the rename screen and the contacts update.
     */
    int targetUid;
    int groupId;
    /**
     * The current user's role starts at 3, a value computeMode treats specially. parseMemberList
     * replaces it with the user's user_type, and onActivityResult sets it to 1.
     */
    int memberRole;
    /**
     * Holds the other user's name in single-user mode and the group name in the group layouts,
     * where it fills groupNameText.
     */
    String username;
    String faceUrl;
    int pendingFlag;
    int unusedIndex;
    DordelixDatabase chatDatabase;
    ClearCacheTask detailHelper;
    /**
     * Read from INTENT_ISFRIEND. In single-user mode, computeMode returns 2 only when this is 1.
     */
    int friendFlag;
    Thread worker;
    CheckBox muteCheckBox;
    CheckBox secondCheckBox;
    CheckBox thirdCheckBox;
    View groupNameLayout;
    TextView groupNameText;
    View firstLayout;
    View groupLayout2;
    View groupLayout3;
    View clearHistoryLayout;
    View complainLayout;
    View logoutView;
    TextView clearCacheText;
    TextView remindText;
    View.OnClickListener checkBoxListener;
    /**
     * Both the clear-history dialog and the leave-group dialog use this callback.
     */
    ThreeStateListener confirmCallback;
    GroupMemberListAccesser groupRequest;
    public FourStateListener complainCallback;
    FeedbackAccesser taskHelper;

    public ChatDetailActivity() {
        super();
        this.tag = "ChatDetailActivity";
        this.members = new ArrayList();
        this.initialFlag = 0;
        this.initialValue = 1;
        this.chatType = 0;
        this.adminFlag = 0;
        this.memberRole = 3;
        this.unusedIndex = 0;
        this.checkBoxListener = new CheckboxClickListener(this);
        this.confirmCallback = new GroupQuitCallback(this);
        this.complainCallback = new ComplaintCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Handles the reply to the member list request. data is the raw JSON string, and its status
     * field picks the branch. A null reply only closes the loading dialog.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data != null) {
            SafeJsonObject response = new SafeJsonObject(((String)data));
            String status = response.getStringOr("status", "");
            // Status 2435 passes the parsed reply to GetMemberListTask, and the loading dialog is
            // not dismissed on this path.
            if("2435".equals(status)) {
                new GetMemberListTask(this, "").execute(response);
                return;
            }

            // Status 5434 shows the mapped error text, if there is any, and closes the screen.
            if("5434".equals(status)) {
                LoadingDialog.dismiss();
                String message = StatusCodeManager.getInstance().getErrorMessage(status);
                if(message != null && message.length() > 0) {
                    ToastUtils.showToast(this.activity, message);
                }

                this.finish();
                return;
            }

            // Statuses 2436, 2439 and 2350 fall through to the final dismiss without any message.
            if(!"2436".equals(status) && !"2439".equals(status)) {
                // Status 2437 reports that the user left the group, returns result code 1 to the
                // caller, and closes the screen.
                if("2437".equals(status)) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(this.activity, R.string.exit_group_ok);
                    this.setResult(1);
                    this.finish();
                    return;
                }

                // Any other status is treated as an error: its text is shown only when non-empty,
                // and the screen stays open.
                if(!"2350".equals(status)) {
                    LoadingDialog.dismiss();
                    String message = StatusCodeManager.getInstance().getErrorMessage(status);
                    if(message != null && message.length() > 0) {
                        ToastUtils.showToast(this.activity, message);
                    }

                    return;
                }
            }
        }
        LoadingDialog.dismiss();
    }

    /**
     * Appends one Contact for each non-null entry of the "list" array, either to sinkMembers or,
     * when that is null, to a new list, and returns it. With no array the list comes back
     * unchanged. It also updates memberRole when an entry's uid matches the logged-in user, so
     * computeMode uses the server's role.
     */
    public final ArrayList<Contact> parseMemberList(SafeJsonObject membersObject, ArrayList<Contact> sinkMembers) {
        SafeJsonArray jsonArray = membersObject.getArray("list");
        ArrayList<Contact> members = sinkMembers != null ? sinkMembers : new ArrayList<Contact>();
        if(jsonArray != null && !jsonArray.equals("null")) {
            int memberCount = jsonArray.size();
            int uid = MyApp.getOwnerUid();

            for(int index = 0; index < memberCount; ++index) {
                SafeJsonObject member = jsonArray.getSafeObject(index);
                if(member != null) {
                    Contact contact = new Contact();
                    contact.userId = member.getInt("uid");
                    contact.userName = member.getStringOr("username", "");
                    contact.avatar = member.getStringOr("face", "");
                    contact.birthday = member.getLong("birthday");
                    contact.sex = member.getInt("sex");
                    contact.permission = member.getInt("pr");
                    contact.userType = member.getInt("user_type");
                    contact.grade = member.getInt("grade");
                    contact.sign = member.getStringOr("sign", "");
                    contact.tag = member.getStringOr("tag", "");
                    contact.flags = 1;
                    // Remember the current user's role in the group
                    if(contact.userId == uid) {
                        this.memberRole = contact.userType;
                    }

                    members.add(contact);
                }
            }

            return members;
        }

        return members;
    }

    /**
     * Derives a mode from the shared fields. In single-user chat it gives 2 when friendFlag is 1,
     * else 0. In group chat it gives 2 unless memberRole is still 3, and with role 3 it gives 1
     * when adminFlag is 1, else 0. For example, chatType 1 with memberRole 3 and adminFlag 0 gives
     * 0, while memberRole 1 gives 2.
     */
    public final int computeMode() {
        int result = 2;
        switch(this.chatType) {
            case 0: {
                if(this.friendFlag != 1) {
                    result = 0;
                }
                break;
            }

            default:
                if(this.memberRole != 3) {
                    break;
                }

                result = this.adminFlag == 1 ? 1 : 0;
                break;
        }

        return result;
    }

    /**
     * Besides returning the title string, this sets the content view, reads the extras and binds
     * every view and listener. Later methods use these views, so this must run before loadMembers.
     */
    @Override
    public final int getTitleResource() {
        this.setContentView(R.layout.chat_detail_activity);
        this.chatDatabase = DordelixDatabase.getInstance();
        Intent intent = this.getIntent();
        // Without an Intent, the fields keep their defaults: chatType 0 and every id 0.
        if(intent != null) {
            this.chatType = intent.getIntExtra("INTENT_INTEGER", 0);
            this.targetUid = intent.getIntExtra("INTENT_UID", 0);
            this.groupId = intent.getIntExtra("INTENT_GID", 0);
            this.username = intent.getStringExtra("INTENT_USERNAME");
            this.faceUrl = intent.getStringExtra("INTENT_FACE");
            this.friendFlag = intent.getIntExtra("INTENT_ISFRIEND", 0);
        }

        // activity is this same instance and serves as the Context for toasts and dialogs.
        this.activity = this;
        this.logoutView = this.findViewById(R.id.settings_logout);
        this.remindText = (TextView) this.findViewById(R.id.TextView02);
        this.clearCacheText = (TextView) this.findViewById(R.id.TextViewClearChatHistory);
        this.groupNameText = (TextView) this.findViewById(R.id.textViewGroupName);
        this.muteCheckBox = (CheckBox) this.findViewById(R.id.checkbox1);
        this.secondCheckBox = (CheckBox) this.findViewById(R.id.checkbox2);
        this.thirdCheckBox = (CheckBox) this.findViewById(R.id.checkbox3);
        this.muteCheckBox.setOnClickListener(this.checkBoxListener);
        this.secondCheckBox.setOnClickListener(this.checkBoxListener);
        this.thirdCheckBox.setOnClickListener(this.checkBoxListener);
        this.groupNameLayout = this.findViewById(R.id.layoutGPS);
        this.groupNameLayout.setOnClickListener(this);
        this.firstLayout = this.findViewById(R.id.RelativeLayout1);
        this.groupLayout2 = this.findViewById(R.id.RelativeLayout2);
        this.groupLayout3 = this.findViewById(R.id.RelativeLayout3);
        this.clearHistoryLayout = this.findViewById(R.id.RelativeLayoutClearHistory);
        this.clearHistoryLayout.setOnClickListener(this);
        this.logoutView.setOnClickListener(this);
        this.complainLayout = this.findViewById(R.id.RelativeLayoutComplain);
        this.complainLayout.setOnClickListener(this);
        this.imageGrid = (SquareGridView) this.findViewById(R.id.mydiaryaddimg);
        this.imageAdapter = new MemberGridAdapter(this, this);
        this.imageGrid.setAdapter(this.imageAdapter);
        this.imageGrid.setOnItemClickListener(new MemberGridClickListener(this));
        return R.string.detail;
    }

    /**
     * Shows or hides rows for the current chatType and sets the notification checkbox. The box is
     * checked when isChatMuted returns false, so checked means notifications are on. A chatType
     * outside 0 to 2 leaves every view unchanged. onActivityResult calls this again after chatType
     * changes from 0 to 1.
     */
    private void applyModeLayout() {
        switch(this.chatType) {
            case 0: {
                CommonUtils.clearState();
                this.groupNameLayout.setVisibility(View.GONE);
                this.groupLayout2.setVisibility(View.GONE);
                this.groupLayout3.setVisibility(View.GONE);
                this.clearHistoryLayout = this.findViewById(R.id.RelativeLayoutClearHistory);
                this.remindText.setText(R.string.enable_inform);
                this.logoutView.setVisibility(View.GONE);
                // Single-user mute state is looked up by the other user's uid with group id 0.
                if(this.chatDatabase.isChatMuted(this.targetUid, 0, 0)) {
                    this.muteCheckBox.setChecked(false);
                    break;
                }

                this.muteCheckBox.setChecked(true);
                break;
            }
            case 1: {
                CommonUtils.clearState();
                this.groupNameLayout.setVisibility(View.VISIBLE);
                this.groupNameText.setText(this.username);
                this.remindText.setText(R.string.groupsettings_remind);
                this.groupLayout2.setVisibility(View.VISIBLE);
                this.groupLayout3.setVisibility(View.VISIBLE);
                // Group mute state is looked up by groupId, and the third argument differs between
                // chatType 1 and chatType 2.
                if(this.chatDatabase.isChatMuted(0, this.groupId, 2)) {
                    this.muteCheckBox.setChecked(false);
                }
                else {
                    this.muteCheckBox.setChecked(true);
                }

                this.clearCacheText.setText(R.string.groupsettings_clearcache);
                break;
            }
            case 2: {
                CommonUtils.clearState();
                this.groupNameLayout.setVisibility(View.GONE);
                this.remindText.setText(R.string.groupsettings_remind);
                this.groupLayout2.setVisibility(View.GONE);
                this.groupLayout3.setVisibility(View.GONE);
                this.logoutView.setVisibility(View.VISIBLE);
                this.complainLayout.setVisibility(View.VISIBLE);
                if(this.chatDatabase.isChatMuted(0, this.groupId, 3)) {
                    this.muteCheckBox.setChecked(false);
                }
                else {
                    this.muteCheckBox.setChecked(true);
                }

                this.clearCacheText.setText(R.string.groupsettings_clearcache);
                break;
            }
        }
    }

    /**
     * For single-user chat, the one member is built from the extras and no request is sent. For
     * groups, a request with the gid is sent behind a loading dialog, and the reply arrives later
     * in update. In both cases the layout is applied at once, before any reply.
     */
    @Override
    public final void loadMembers() {
        if(this.chatType == 0) {
            Contact member = new Contact();
            member.userId = this.targetUid;
            member.userName = this.username;
            member.avatar = this.faceUrl;
            this.members.add(member);
        }
        else {
            this.groupRequest = new GroupMemberListAccesser();
            this.groupRequest.addObserver(this);
            HashMap postValues = new HashMap();
            postValues.put("gid", this.groupId + "");
            LoadingDialog.show(this, this, 0, false);
            LoadingDialog.dialog.setOnDismissListener(this);
            this.groupRequest.execute2(new Object[] { postValues });
        }

        this.applyModeLayout();
    }

    /**
     * Removing the observer keeps a reply that arrives after destruction from reaching update.
     */
    @Override
    protected void onDestroy() {
        if(this.groupRequest != null) {
            this.groupRequest.deleteObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Request code 0 returns an AllowedUserList and an INTENT_TYPE, and request code 1 is the
     * rename screen started from onClick. Only RESULT_OK (-1) together with data is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 0: {
                if(data != null && resultCode == -1) {
                    AllowedUserList userList = (AllowedUserList)data.getSerializableExtra("INTENT_OBJ");
                    if(userList != null && userList.users.size() > 0) {
                        // Add only users not already in the member list
                        for(Contact user : userList.users) {
                            // Users are matched by userId. For example, members {5, 9} merged with
                            // returned users {9, 12} gives {5, 9, 12}.
                            boolean match = false;
                            for(Contact existing : this.members) {
                                if(user.userId == existing.userId) {
                                    match = true;
                                    break;
                                }
                            }

                            if(!match) {
                                this.members.add(user);
                            }
                        }

                        // A missing INTENT_TYPE counts as 2.
                        int operationType = data.getIntExtra("INTENT_TYPE", 2);
                        // Type 2 adopts the returned name and gid. A single-user screen becomes
                        // group chatType 1, the layout is rebuilt, and memberRole becomes 1, so
                        // computeMode now gives 2.
                        if(2 == operationType) {
                            this.username = data.getStringExtra("INTENT_USERNAME");
                            this.groupNameText.setText(this.username);
                            this.groupId = data.getIntExtra("INTENT_GID", 0);
                            if(this.chatType == 0) {
                                this.chatType = 1;
                                this.applyModeLayout();
                                this.memberRole = 1;
                            }
                        }
                        else if(3 == operationType) {
                            String name = data.getStringExtra("INTENT_USERNAME");
                            // Type 3 keeps the current name when the returned one is null or
                            // empty.
                            if(name != null && !name.equals("")) {
                                this.username = name;
                                this.groupNameText.setText(this.username);
                            }
                        }
                        else if(4 == operationType) {
                            ToastUtils.showToast(this.activity, R.string.invite_ok);
                        }

                        // The grid is refreshed whenever at least one user came back, whatever the
                        // type.
                        this.imageAdapter.notifyDataSetChanged();
                    }
                }

                break;
            }
            case 1: {
                if(data != null && resultCode == -1) {
                    String name = data.getStringExtra("INTENT_USERNAME");
                    // Nothing is stored when the name is unchanged; a null current name counts as
                    // a change. A new name is shown and written into the contacts record found for
                    // this groupId. If no record is found, only the label changes.
                    if(this.username == null || !this.username.equals(name)) {
                        this.username = name;
                        this.groupNameText.setText(this.username);
                        SQLiteDatabase db = this.chatDatabase.getWritableDatabase();
                        Contact contact = this.chatDatabase.findContact(db, this.chatDatabase.getOwnerUid(db), "contacts", this.groupId, 32);
                        if(contact != null) {
                            contact.userName = this.username;
                            this.chatDatabase.updateContactRecord(this.chatDatabase.getWritableDatabase(), "contacts", contact);
                        }
                    }
                }

                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.layoutGPS: {
                // Renaming is allowed in chatType 1, or when memberRole is 1 or 2 in any chatType.
                // The new name comes back through request code 1.
                if(this.chatType == 1 || this.memberRole == 2 || this.memberRole == 1) {
                    Intent modifyIntent = new Intent(this, ModifyGroupNameActivity.class);
                    modifyIntent.putExtra("INTENT_GID", this.groupId);
                    modifyIntent.putExtra("INTENT_USERNAME", this.username);
                    this.startActivityForResult(modifyIntent, 1);
                }
                break;
            }

            case R.id.RelativeLayoutClearHistory: {
                // This dialog passes null as the second argument, while the leave-group dialog
                // passes Boolean.TRUE to the same confirmCallback.
                LoadingDialog.showConfirmDialog(this, null, this.confirmCallback, R.string.settings_clear_chat_history, R.string.settings_clear_chat_history_msg, R.string.cancel, R.string.settings_clear_cache_confirm);
                break;
            }

            case R.id.RelativeLayoutComplain: {
                // The complaint targets groupId and offers the four feedback strings from
                // UserInfoActivity, reporting through complainCallback.
                LoadingDialog.showComplainDialog(this.activity, Integer.valueOf(this.groupId), this.complainCallback, UserInfoActivity.feedbackStrings[0], UserInfoActivity.feedbackStrings[1], UserInfoActivity.feedbackStrings[2], UserInfoActivity.feedbackStrings[3]);
                break;
            }

            case R.id.settings_logout: {
                LoadingDialog.showConfirmDialog(this, Boolean.valueOf(true), this.confirmCallback, R.string.exit_group_title, R.string.exit_group_msg, R.string.cancel, R.string.exit_group_confirm);
                break;
            }
        }
    }

    /**
     * Only sets the result, and each caller finishes the activity itself. RESULT_OK carries the
     * gid, uid, current name and member count, so a rename or group change made here reaches the
     * caller.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_GID", this.groupId);
        intent.putExtra("INTENT_UID", this.targetUid);
        intent.putExtra("INTENT_USERNAME", this.username);
        intent.putExtra("INTENT_INTEGER", members == null ? 0 : members.size());
        this.setResult(-1, intent);
    }

    /**
     * Home sets the same result as Back. setResult runs before finish, which lets the caller
     * receive it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finishWithResult();
                this.finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Sets the same result as Home before the inherited back handling runs.
     */
    @Override
    public void onBackPressed() {
        this.finishWithResult();
        super.onBackPressed();
    }
}
