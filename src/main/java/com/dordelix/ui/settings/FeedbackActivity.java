/*
 * Sends free-text feedback. A tap on the submit button either shows a throttled empty-input toast,
 * or starts a FeedbackAccesser with this activity as observer and shows a loading dialog. update
 * closes the dialog and reads the JSON status: 6000 clears the input, and any other status shows
 * the mapped error text.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	EditText contentInput;
	/**
	 * Starts at 0, so the first empty submit always shows the toast. A second one 1000 ms later
	 * gives a difference of 1000, which is not above 3000, so it stays silent.
	 */
	long lastToastTime;

	// 反馈的Toast最小间隔
	long toastIntervalMs = 3000L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.feedback_activity);
		Button btnSubmit = (Button) findViewById(R.id.button1);
		btnSubmit.setOnClickListener(this);

		contentInput = (EditText) findViewById(R.id.editText1);
		return R.string.feedback;
	}

	@Override
	public final void loadMembers() {

	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();

		if (data != null) {
			String result = (String)data;
			SafeJsonObject jo = new SafeJsonObject(result);
			String status = jo.getStringOr("status", "");
			// Null data, and statuses whose mapped message is null or empty, end with no message
			// to the user.
			if ("6000".equals(status)) {
				ToastUtils.showToast(this, R.string.feedback_ok);
				contentInput.setText("");
			} else {
				String msg = "";
				msg = StatusCodeManager.getInstance().getErrorMessage(status);
				if (msg != null && !msg.equals("")) {
					ToastUtils.showToast(this, msg);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			String content = contentInput.getText().toString();
			String trimmed = (content==null)?"":content.trim();
			if (trimmed == null || trimmed.equals("")) {
				long now = System.currentTimeMillis();
				if (now - lastToastTime > toastIntervalMs) {
					lastToastTime = now;
					ToastUtils.showToast(this, R.string.feedback_empty);
				}
			}
			else {
				FeedbackAccesser fb = new FeedbackAccesser();
				fb.addObserver(this);
				// Trimming only decides whether the input is empty; the text is sent as typed,
				// surrounding spaces included.
				fb.submit(content);
				LoadingDialog.show(this, this, 0, true);
			}
			break;
		}
	}
}
