/*
 * Collects a name, a description, a location and optional head and background pictures for a new
 * public group, and shows the creation cost from app config. Tapping an image sets app.imageType
 * and opens a picture menu; camera results (request 2) and gallery results (request 3) both go to
 * ImageCrop under request 12, and imageType decides which view and path receive the cropped image.
 * Server replies arrive in update. On success it starts a two-button dialog with request 10, whose
 * result either just finishes or first opens the new group's info page. Back and home ask for
 * confirmation when the name or description holds text.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.CreateGroupAccesser;
import com.dordelix.model.PlaceInfo;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.ImageCrop;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.DialogTwoBtnActivity;

import java.util.Observable;

public class CreatePublicGroupActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Group id parsed from a 2420 reply. It is passed to the dialog, and then to GroupInfoActivity
     * when that dialog returns.
     */
    int gid;
    TextView costText;
    CreateGroupAccesser groupInfo;
    EditText nameEdit;
    EditText descEdit;
    EditText locationEdit;
    ImageView backImageView;
    ImageView headImageView;
    /**
     * Picture being sent to ImageCrop: the camera's temp.jpg or the file path found through the
     * gallery query.
     */
    String picturePath;
    MyApp app;
    /**
     * Cropped file paths, each returned under the head_path extra for its own slot.
     */
    String headPath;
    String backPath;
    /**
     * While true, the back key does nothing. update resets it to false when a reply arrives.
     */
    boolean submitting = false;
    Activity activity;
    /**
     * Saved location from AppSettings, loaded in both getTitleResId and onCreate.
     */
    PlaceInfo location;
    String unknownLocationText;
    int pendingRequest = 0;
    /**
     * Listeners built at construction time with this activity. createClickListener is attached to
     * the menu action view, and confirmListener to the discard dialog.
     */
    DialogInterface.OnDismissListener dismissListener = new CreateGroupDismissListener(this);
    View.OnClickListener createClickListener = new CreateGroupClickListener(this);
    ThreeStateListener confirmListener = new CreateGroupCallback(this);

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.activity = this;
        this.unknownLocationText = this.getResources().getString(R.string.roaming_toast1);
        this.backImageView = (ImageView)this.findViewById(R.id.createpublic_addbackimg);
        this.headImageView = (ImageView)this.findViewById(R.id.createpublic_addheadimg);
        this.nameEdit = (EditText)this.findViewById(R.id.createpublic_tv);
        this.descEdit = (EditText)this.findViewById(R.id.createpublic_tv2);
        this.locationEdit = (EditText)this.findViewById(R.id.createpublic_location);
        // CommonUtils.createLimitWatcher is given 20 for the name and the location, and 100 for
        // the description.
        this.nameEdit.addTextChangedListener(CommonUtils.createLimitWatcher(this.nameEdit, 20));
        this.descEdit.addTextChangedListener(CommonUtils.createLimitWatcher(this.descEdit, 100));
        this.costText = (TextView)this.findViewById(R.id.textView);
        String costFormat = this.getResources().getString(R.string.create_public_group_cost_toast);
        // The CREATE_PUBLIC_GROUP_COST config value fills the placeholder in the cost format
        // string.
        String cost = appConfig.getValue("CREATE_PUBLIC_GROUP_COST");
        this.costText.setText(String.format(costFormat, cost));
        this.locationEdit.addTextChangedListener(CommonUtils.createLimitWatcher(this.locationEdit, 20));
        this.headImageView.setOnClickListener(this);
        this.backImageView.setOnClickListener(this);
        this.app = (MyApp)this.getApplication();
        this.location = AppSettings.obtainInstance().getLocation();
        // The location field is filled only when a location is saved; otherwise it keeps the
        // layout's content.
        if(this.location!=null){
            SettingsActivity.showLocationWithFallback(this.location,
                    this.locationEdit, R.string.location_unkown, "");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }



    @Override
    public void update(Observable observable, Object data) {
        // The dialog and the submitting flag are both cleared first, so the form is usable again
        // whatever the reply.
        LoadingDialog.dismiss();
        this.submitting = false;
        if(data!=null){
            String result = (String)data;
            SafeJsonObject json = new SafeJsonObject(result);
            String code = json.getStringOr("status", "");
            // On status 2420, the gid string is parsed with parseIntSafe and the result dialog is
            // started under request 10. On 5420 the server's info text is shown; any other code is
            // mapped to an error message.
            if(code.equals("2420")){
                this.gid = CommonUtils.parseIntSafe(json.getStringOr("gid", ""));
                Intent intent = new Intent(this.activity,DialogTwoBtnActivity.class);
                intent.putExtra("gid", this.gid);
                this.startActivityForResult(intent, 10);
            }else if(code.equals("5420")){
                String info = json.getStringOr("info", "");
                ToastUtils.showToast(this.activity,info);
            }else{
                ToastUtils.showToast(this.activity,
                        StatusCodeManager.getInstance().getErrorMessage(code));
            }
        }
    }

    /**
     * Sets the layout as a side effect; onCreate's findViewById calls depend on it having run
     * first.
     */
    @Override
    public final int getTitleResId() {
        this.setContentView(R.layout.createpublicgroup);
        this.location = AppSettings.obtainInstance().getLocation();
        return R.string.createpublic_title;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createpublic_addbackimg:
                // imageType records which slot the picked photo is for: 1 is the background and 0
                // is the head image. It is read back when the crop returns with request 12.
                this.app.imageType = 1;
                // Both image slots use the same picker menu; only imageType tells them apart when
                // the crop comes back.
                LoadingDialog.showMenu(this,
                        null, new PhotoPickListener(this), R.string.photopick_xj, R.string.photopick_xc);
                break;
            case R.id.createpublic_addheadimg:
                this.app.imageType = 0;
                LoadingDialog.showMenu(this,
                        null, new PhotoPickListener(this), R.string.photopick_xj, R.string.photopick_xc);
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one always-shown item with a custom action view. Clicks on that view go to
        // createClickListener, not to onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, 0, 1, R.string.mydiary_post);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        View rootView = View.inflate(this.activity,R.layout.create_diary_send_btn, null);
        ((TextView)rootView.findViewById(R.id.textView1)).setText(R.string.createpublic_create);
        rootView.setOnClickListener(this.createClickListener);
        rootView.setId(0);
        item.setActionView(rootView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home asks for confirmation only when the name or description has text. Unlike
                // the back key, it does not check submitting.
                if (this.hasUnsavedInput()) {
                    LoadingDialog.showConfirmDialog(this.activity, null,
                            this.confirmListener, 0, R.string.creategroup_title,
                            R.string.creategroup_ok, R.string.creategroup_cancel);
                } else {
                    this.finish();
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 expects the camera picture at temp.jpg under CommonUtils.cacheDir. crop_only
        // is set on both crop intents.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            this.picturePath = CommonUtils.cacheDir + "/temp.jpg";
            Intent intent = new Intent(this, ImageCrop.class);
            intent.putExtra("file_path", this.picturePath);
            // Only cropped here; the picture is uploaded with the create request.
            intent.putExtra("crop_only", true);
            this.startActivityForResult(intent, 12);
        }
        // The picker returns no data when it is cancelled
        if (requestCode == 3 && data != null) {
            // The gallery URI is queried for the DATA column to get a file path for ImageCrop. If
            // the cursor is empty, no crop is started.
            Uri uri = data.getData();
            Cursor cursor = this.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor.moveToFirst()) {
                this.picturePath = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                Intent intent = new Intent(this, ImageCrop.class);
                intent.putExtra("file_path", this.picturePath);
                intent.putExtra("crop_only", true);
                this.startActivityForResult(intent, 12);
            }
            cursor.close();
        }
        // Request 10 is the dialog started in update. RESULT_OK only finishes; any other result,
        // including a cancel, opens GroupInfoActivity for gid and then finishes.
        if(requestCode == 10){
            if(resultCode==RESULT_OK){
                this.finish();
            }else{
                Intent intent = new Intent(this,GroupInfoActivity.class);
                intent.putExtra("INTENT_GID",this.gid);
                this.startActivity(intent);
                this.finish();
            }
        }
        // Request 12 is the crop result. When imageType is 1 the path goes to the background,
        // otherwise to the head image, so imageType must not change between the pick and the crop.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                if (this.app.imageType == 1) {
                    this.backPath = data.getExtras().getString("head_path");
                    Drawable drawableHead = Drawable
                            .createFromPath(this.backPath);
                    this.backImageView.setImageDrawable(drawableHead);
                } else {
                    this.headPath = data.getExtras().getString("head_path");
                    Drawable drawableHead = Drawable
                            .createFromPath(this.headPath);
                    this.headImageView.setImageDrawable(drawableHead);
                }
            }
        }
        // Every request is also passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a submit is pending the key is ignored, so back cannot leave the screen
        // mid-request.
        if (!this.submitting) {
            if (this.hasUnsavedInput()) {
                LoadingDialog.showConfirmDialog(this.activity, null, this.confirmListener,
                        0, R.string.creategroup_title, R.string.creategroup_ok, R.string.creategroup_cancel);
            } else {
                this.finish();
            }
        }
    }

    /**
     * Only the name and the description count. A chosen picture or an edited location on its own
     * lets the screen close without asking.
     */
    private boolean hasUnsavedInput() {
        return !this.nameEdit.getText().toString().equals("")
                || !this.descEdit.getText().toString().equals("");
    }
}
