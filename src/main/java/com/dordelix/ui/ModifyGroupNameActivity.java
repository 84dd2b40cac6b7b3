/*
 * Screen for editing a group name. getTitleResource sets the content view and reads the intent
 * extras, and BaseActivity.onCreate calls it before this onCreate looks up the views. onCreate
 * then fills the edit box, puts the cursor at the end and opens the keyboard after a short delay.
 * The server's reply arrives in update as a JSON string, and it either returns the name to the
 * caller or shows an error toast.
 */
package com.dordelix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyGroupNameActivity extends BaseActivity {
	
	int groupId;
	EditText nameEdit;
	ModifyGroupInfoAccesser groupInfo;
	ModifyGroupNameActivity activity;
	String userName;
	Button sendButton;
	
	View.OnClickListener clickListener = new GroupNameClickListener(this);
	View.OnKeyListener keyListener = new GroupNameKeyListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sendButton = (Button)this.findViewById(R.id.btn_send_text);
		nameEdit = (EditText)this.findViewById(R.id.postComment_et);
		nameEdit.setText(this.userName);
		nameEdit.requestFocus();
		nameEdit.setOnKeyListener(keyListener);
		nameEdit.addTextChangedListener(CommonUtils.createLimitWatcher(nameEdit, 20));

		final Timer timer = new Timer();
		final TimerTask showKeyboardTask = new GroupNameKeyboardTask(this);
		// Runs the keyboard task once after 100 ms; cancelling in finally ends the timer's thread
		// even if the task throws.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					showKeyboardTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 100);
		
		sendButton.setOnClickListener(this.clickListener);
		Editable etext = nameEdit.getText();
		// Puts the cursor after the preset name, so typing continues from the end.
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
	}

	@Override
	public final int getTitleResource() {
    	// The window feature must be requested before setContentView. Doing both here puts them
    	// ahead of BaseActivity's lookup of the action bar title view.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.modify_groupname_activity);
    	this.activity = this;
    	
    	// The group id defaults to 0 when the extra is absent. A missing name gives null, which
    	// setText shows as an empty box.
    	this.groupId = this.getIntent().getIntExtra("INTENT_GID", 0);
    	this.userName = this.getIntent().getStringExtra("INTENT_USERNAME");
    	return 0;
	}

	@Override
	public final void loadMembers() {	
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// Dismissed first, so the dialog closes whether the reply is null, a success or an error.
		LoadingDialog.dismiss();
		if (data != null) {
			String status = new SafeJsonObject((String) data).getStringOr("status", "");
			// "2423" means the new name was saved; ChatDetailActivity reads it back from the result.
			if (status.equals("2423")) {
				Intent intent = new Intent();
				intent.putExtra("INTENT_USERNAME", userName);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showToast(this, StatusCodeManager.getInstance().getErrorMessage(status));
			}
		}
	}
}
