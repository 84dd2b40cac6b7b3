/*
 * Shows a two-button prompt for one group and routes onward: the left button opens
 * GroupInfoActivity and the right opens AddNewPersonActivity, both given the group id as
 * "INTENT_GID". The id comes from the "gid" extra, read when getTitleResource runs. A result from
 * the info screen, or a successful one from the add-member screen, closes this activity with
 * RESULT_OK.
 */
package com.dordelix.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;

import java.util.Observable;

public class DialogTwoBtnActivity extends BaseActivity implements
		View.OnClickListener {

	TextView titleView;// 标题
	TextView messageView;// 信息
	TextView leftText;
	TextView rightText;
	LinearLayout leftButton;
	LinearLayout rightButton;

	/**
	 * Group id from the "gid" extra; 0 when the extra is absent.
	 */
	int groupId;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up after super.onCreate, so the layout set in getTitleResource must
		// already be in place by then.
		titleView = (TextView) findViewById(R.id.textView1);
		messageView = (TextView) findViewById(R.id.textView2);
		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView) findViewById(R.id.right_text);

		titleView.setText(R.string.CreateGroup_dialog_title);
		messageView.setText(R.string.CreateGroup_dialog_msg);
		leftText.setText(R.string.CreateGroup_dialog_ok);
		rightText.setText(R.string.CreateGroup_dialog_cancel);

		leftButton = (LinearLayout) findViewById(R.id.left_btn);
		rightButton = (LinearLayout) findViewById(R.id.right_btn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public final int getTitleResource() {
		// 接收传递参数
		Intent intent = getIntent();
		 groupId = intent.getIntExtra("gid", 0); //默认值

		setContentView(R.layout.dialogtwobtn);

		return 0;
	}

	@Override
	public final void loadMembers() {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			 intent = new Intent(this, GroupInfoActivity.class);
			 intent.putExtra("INTENT_GID", groupId);
			 // Request code 20 marks the info screen; onActivityResult finishes on it whatever the
			 // result code.
			 this.startActivityForResult(intent, 20);
			break;
		case R.id.right_btn:
			 intent = new Intent(this, AddNewPersonActivity.class);
			 intent.putExtra("INTENT_GID", groupId);
			 intent.putExtra("INTENT_ISMEMBER", 1);
			 // Request code 13 marks the add-member screen, which also gets INTENT_ISMEMBER as 1.
			 this.startActivityForResult(intent, 13);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful add-member result moves on to the info screen; a cancelled one leaves
		// this prompt open.
		if (requestCode == 13
				&& resultCode == RESULT_OK) {
			Intent intent = new Intent(this, GroupInfoActivity.class);
			intent.putExtra("INTENT_GID", groupId);
			this.startActivityForResult(intent, 20);
			// The result is set before finish so the caller receives RESULT_OK.
			this.setResult(RESULT_OK);
			finish();
		}
		if(requestCode == 20){
			this.setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
