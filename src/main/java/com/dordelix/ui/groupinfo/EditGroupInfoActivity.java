/*
 * Lets the user edit a group's name, description and location, and hands the edited values back to
 * the caller. getTitleResource reads the current values from the launching intent, keeps a second
 * copy of each as a baseline, and sets the layout. onCreate then fills the three edit boxes and
 * caps their lengths. hasChanges copies the boxes into the working fields and compares them with
 * the baseline, so leaving with unsaved edits asks for confirmation first. A successful save
 * response in update returns the working fields as result extras and closes the screen.
 */
package com.dordelix.ui.groupinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class EditGroupInfoActivity extends BaseActivity {
	
	/**
	 * Baseline copies taken from the intent extras; hasChanges compares the edit boxes against
	 * these, and nothing in this class reassigns them afterwards.
	 */
	String originalName;
	String originalInfoText;
	String originalLocation;
	String initialName;

	int groupId;
	Activity activity;
	
	EditText nameEdit;
	/**
	 * groupName, originalInfo and groupLocation are working values: they start as the intent
	 * extras, every hasChanges call overwrites them with the box contents, and a successful save
	 * returns them as result extras.
	 */
	String groupName;
	EditText infoEdit;
	String originalInfo;
	EditText locationEdit;
	String groupLocation;
	
	ModifyGroupInfoAccesser groupInfoRequest;
	
	//对确认取消之后的操作进行处理
	ThreeStateListener backCallback = new FinishOnConfirmCallback(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// These lookups and the setText calls depend on getTitleResource having already set the
		// layout and read the extras into the fields.
		nameEdit = (EditText) findViewById(R.id.createpublic_tv);
		infoEdit = (EditText) findViewById(R.id.createpublic_tv2);
		locationEdit = (EditText) findViewById(R.id.createpublic_tv1);
		nameEdit.setText(groupName);
		infoEdit.setText(originalInfo);
		locationEdit.setText(groupLocation);
		// 限制群名最多输入20个字符
		nameEdit.addTextChangedListener(CommonUtils.createLimitWatcher(nameEdit,
				20));
		// 限制群简介最多输入100个字符
		infoEdit.addTextChangedListener(CommonUtils.createLimitWatcher(infoEdit,
				100));
		
		// 限制位置最多输入20个字符
		locationEdit.addTextChangedListener(CommonUtils.createLimitWatcher(
				locationEdit, 20));

	}
	
	@Override
	public final int getTitleResource() {
		// 设置顶部栏内容
		Intent intent = getIntent();
		groupId = intent.getIntExtra("INTENT_GID", 0);
		groupName = intent.getStringExtra("gname");
		originalInfo = intent.getStringExtra("ginfo");
		groupLocation = intent.getStringExtra("glocation");
		originalName = groupName;
		originalInfoText = originalInfo;
		originalLocation = groupLocation;
		initialName = groupName;
		
		setContentView(R.layout.editgroupinfoactivity);

		return R.string.edit_group_info_title;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加顶部右侧按钮
		MenuItem addfriend = menu.add(0, 0, 1, R.string.mydiary_post);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the save button stays in the action bar instead
		// of moving to the overflow menu.
		addfriend.setShowAsAction(2);

		View extra = View.inflate(activity,
				R.layout.create_diary_send_btn, null);
		TextView sendtext = (TextView) extra.findViewById(R.id.textView1);
		sendtext.setText(getResources().getString(R.string.save));
		sendtext.setTextColor(Color.WHITE);
		extra.setId(0);
		addfriend.setActionView(extra);

		// The action view has its own click listener, so a save tap goes to
		// EditGroupInfoSaveListener rather than through onOptionsItemSelected.
		extra.setOnClickListener(new EditGroupInfoSaveListener(this));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 顶部栏选项响应函数
		switch (item.getItemId()) {
		case android.R.id.home:
			// 后退
			if (hasChanges() == true) {
				LoadingDialog.showConfirmDialog(activity, null,
						backCallback, 0, R.string.edit_group_msg,
						R.string.Edit_dialog_Cancel, R.string.Edit_dialog_OK);
			} else {
				finish();
			}
			break;
		case R.id.edit_group_info_save:
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// 重载后退次按钮,防止未保存更改丢失
		if (hasChanges() == true) {
			LoadingDialog.showConfirmDialog(activity, null, backCallback, 0,
					R.string.edit_group_msg, R.string.Edit_dialog_Cancel,
					R.string.Edit_dialog_OK);
		} else {
			finish();
		}
	}

	@Override
	public void update(Observable observable, Object result) {
		LoadingDialog.dismiss();
		if (result != null) {
			String response = (String) result;
			SafeJsonObject json = new SafeJsonObject(response);
			String status = json.getStringOr("status", "");
			// Only status 2423 saves and closes; any other status shows the message
			// StatusCodeManager maps to it and keeps the screen open for another try.
			if (status.equals("2423")) {

				// The extras carry whatever the working fields hold at this moment, and -1 is
				// Activity.RESULT_OK.
				Intent mIntent = new Intent();
				mIntent.putExtra("gname", groupName);
				mIntent.putExtra("ginfo", originalInfo);
				mIntent.putExtra("glocation", groupLocation);
				// 设置结果，并进行传送  
				this.setResult(-1, mIntent); 

				// 保存成功则显示toast
				ToastUtils.showToast(this, R.string.saved);					
				this.finish();
			} else {
				// 显示失败信息
				String message = StatusCodeManager.getInstance().getErrorMessage(status);
				ToastUtils.showToast(this, message);
			}
		}
	}

	/**
	 * Returns true when any of the three boxes differs from its baseline. For example, a name
	 * changed from A to B, with the description and location untouched, gives true. As a side
	 * effect it refreshes the working fields from the boxes.
	 */
	private boolean hasChanges() {
		// 检查对于群组名称、群组简介或位置的更改
		originalInfo = infoEdit.getText().toString();
		groupName = nameEdit.getText().toString();
		groupLocation = locationEdit.getText().toString();
		if (originalName.equals(groupName) == false
				|| originalInfoText.equals(originalInfo) == false
				|| originalLocation.equals(groupLocation) == false) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
