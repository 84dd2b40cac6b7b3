/*
 * Screen for changing one blog entry's view, reply and share permissions, identified by the int
 * extra "bid". onCreate binds the views and asks GetBlogPermissionAccesser for the current
 * settings, and the answer arrives in update. update also handles the save acknowledgement: it
 * shows a toast and closes the screen. The current allowed-user list comes from the load response,
 * or from another screen through onActivityResult.
 */
package com.dordelix.ui.mydiary;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.ChangePermissionAccesser;
import com.dordelix.accesser.GetBlogPermissionAccesser;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Observable;

public class ChangeBlogPermissionActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Status in the load response that means permissions were returned; any other status,
     * including a missing one read as "", takes the error path in update.
     */
    private static final String SUCCESS_CODE = "2210";

    /**
     * Set in getTitleResId and used as the context for toasts and the save menu.
     */
    ChangeBlogPermissionActivity activity;

    TextView visibilityText;

    LinearLayout visibilityLayout;

    LinearLayout commentLayout;


    TextView commentText;

    CheckBox everyoneCheckBox;

    String allLabel;

    String friendLabel;

    String goodLabel;

    AllowedUserList allowedUsers;

    ChangePermissionAccesser pendingRequest;

    int defaultMode = 1;

    /**
     * Codes read from the "blogset" object; they keep their earlier values (0 at start) when a
     * response has no blogset.
     */
    int viewPermission;

    int sharePermission;

    int replyPermission;

    int blogId;

    String favLabel;

    GetBlogPermissionAccesser blogModel;

    /**
     * Built when the field is initialised and handed to the save menu in onCreateOptionsMenu.
     */
    View.OnClickListener optionsListener = new BlogPermissionClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt gives 0 when "bid" is absent, so the launcher must put the blog id under
        // that key.
        blogId = bundle.getInt("bid");

        // These lookups find views only because getTitleResId has already set the layout; it is the
        // only place here that calls setContentView.
        visibilityText = (TextView)findViewById(R.id.creatediary_kejian);
        commentText = (TextView)findViewById(R.id.creatediary_coment);

        visibilityLayout = (LinearLayout)this.findViewById(R.id.diary_visible);
        visibilityLayout.setOnClickListener(this);
        everyoneCheckBox = (CheckBox)findViewById(R.id.checkbox1);
        commentLayout = (LinearLayout)findViewById(R.id.everyone_comment);
        commentLayout.setOnClickListener(this);
        Resources rs = this.getResources();
        allLabel = rs.getString(R.string.choosepsn_all);
        goodLabel = rs.getString(R.string.choosepsn_good);
        favLabel = rs.getString(R.string.choosepsn_fav);
        friendLabel = rs.getString(R.string.comment_friend);

        // The group section of the shared layout is hidden on this screen.
        View view = findViewById(R.id.layoutGroups);
        view.setVisibility(View.GONE);
        // The observer is added before loading so that the response reaches update.
        blogModel = new GetBlogPermissionAccesser();
        blogModel.addObserver(this);
        blogModel.loadBlogPermission(blogId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // Null notifications are ignored.
        if (data != null) {
            String str = (String)data;
            // "235" means the permission change was saved
            if (str.equals("235")) {
                ToastUtils.showToast(activity, R.string.saved);
                LoadingDialog.dismiss();
                this.finish();
            }
            else {
                // Any other string is treated as the JSON reply to the load request.
                SafeJsonObject json = new SafeJsonObject(str);
                String status = json.getStringOr("status", "");
                if (SUCCESS_CODE.equals(status)) {

                    SafeJsonObject blogPermission = json.getObject("blogset");
                    if (blogPermission != null) {
                        replyPermission  = blogPermission.getInt("fw_reply");
                        sharePermission  = blogPermission.getInt("fw_share");
                        viewPermission   = blogPermission.getInt("fw_view");
                    }

                    SafeJsonArray allowUids = json.getArray("allowuid");
                    if (allowUids != null) {
                        // Reuses an existing list, clearing it so a repeated response replaces the
                        // entries instead of adding duplicates.
                        if(this.allowedUsers == null){
                            allowedUsers = new AllowedUserList();
                        }else if(allowedUsers.users == null){
                            allowedUsers.users = new ArrayList<Contact>();
                        }else{
                            allowedUsers.users.clear();
                        }
                        for(int i=0, count = allowUids.size(); i < count; i++){
                            Contact c = new Contact();
                            SafeJsonObject obj = allowUids.getSafeObject(i);
                            // Null array entries are skipped, and only the uid of each entry is
                            // kept.
                            if(obj != null){
                                c.userId = obj.getInt("uid");
                                allowedUsers.users.add(c);
                            }
                        }
                    }

                    TextView tv = null;
                    // The code maps to a label: 0 all, 1 good, 2 favourite. Any other value leaves
                    // the current text. For example, fw_view 2 and fw_reply 1 show the favourite
                    // label and the friend label.
                    switch (viewPermission) {

                        case 0:
                            tv = visibilityText;
                            tv.setText(allLabel);
                            break;
                        case 1:
                            tv = visibilityText;
                            tv.setText(goodLabel);
                            break;
                        case 2:
                            tv = visibilityText;
                            tv.setText(favLabel);
                            break;
                    }

                    // Reply codes: 0 shows the all label and 1 the friend label. Other values
                    // change nothing.
                    switch (replyPermission) {

                        case 0:
                            tv = commentText;
                            tv.setText(allLabel);
                            break;
                        case 1:
                            tv = commentText;
                            tv.setText(friendLabel);
                            break;
                    }

                    // The box is checked only when fw_share is 0.
                    everyoneCheckBox.setChecked(sharePermission == 0 ? true : false);
                }
                else {
                    // The loading dialog is closed on failure, and a toast appears only when the
                    // status maps to a non-empty message.
                    LoadingDialog.dismiss();
                    String errMsg = StatusCodeManager.getInstance().getErrorMessage(status);

                    if (errMsg != null && !errMsg.equals("")) {
                        ToastUtils.showToast(activity, errMsg);
                    }
                }
            }
        }
    }

    @Override
    public final int getTitleResId() {
        // Besides returning the title, this stores the activity reference and sets the layout,
        // which onCreate's view lookups depend on.
        activity = this;
        setContentView(R.layout.changepermission);
        return R.string.changePermission_title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(CommonUtils.addSaveMenu(activity, menu, optionsListener));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diary_visible:
                // Labels are listed in the same order as view codes 0, 1, 2 in update.
                LoadingDialog.showMenu(this, null, new PermissionOptionListener(this), R.string.choosepsn_all,
                        R.string.choosepsn_good, R.string.choosepsn_fav).show();
                break;
            case R.id.everyone_comment:
                LoadingDialog.showMenu(this, null, new PermissionTextListener(this), R.string.choosepsn_all, R.string.comment_friend).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent newData) {
        // Only request code 100 with RESULT_OK and data is accepted. The returned list replaces
        // the loaded one entirely.
        if (requestCode == 100
                && resultCode == RESULT_OK
                && newData != null) {
            this.allowedUsers = (AllowedUserList)newData
                    .getSerializableExtra("INTENT_OBJ");
        }
    }
}
