package com.dordelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordelix.R;
import com.dordelix.accesser.ReplyBlogAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.widget.ChatBtnWidget;

import java.util.Observable;
import java.util.Timer;

/**
 * Writes a comment on a diary post, or an answer to one of its replies. The text goes through
 * PostCommentCallback; the reply comes back to update, which returns the new comment to the diary
 * list with request code 2.
 */
public class PostCommentActivity extends BaseActivity {

	ReplyBlogAccesser replyAccesser;
	int blogId;
	/** 0 for a top-level comment, otherwise the reply being answered. */
	int replyId;
	int position;
	int toUid;
	String toUserName;
	ChatBtnWidget chatBar;

	public static void start(Activity from, int pos, int bid) {
		Intent intent = new Intent(from, PostCommentActivity.class);
		intent.putExtra("INTENT_POS", pos);
		intent.putExtra("bid", bid);
		from.startActivityForResult(intent, 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the keyboard once the chat bar is laid out.
		new Timer().schedule(new ShowKeyboardTask(this), 100);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.post_comment_activity);
		Intent intent = getIntent();
		position = intent.getIntExtra("INTENT_POS", -1);
		blogId = intent.getIntExtra("bid", 0);
		replyId = intent.getIntExtra("INTENT_RID", 0);
		toUid = intent.getIntExtra("INTENT_TO_UID", 0);
		toUserName = intent.getStringExtra("INTENT_USERNAME");

		chatBar = (ChatBtnWidget) findViewById(R.id.bottom_bar);
		chatBar.hideAudioButton();
		chatBar.hidePlusButton();
		chatBar.hidePictureButton();
		String hint = intent.getStringExtra("INTENT_HINT");
		if (hint != null) {
			chatBar.messageInput.setHint(hint);
		}
		chatBar.setListener(new PostCommentCallback(this));
		return R.string.post_comment_title;
	}

	@Override
	public final void loadMembers() {
	}

	/**
	 * data is the server's JSON, or "RESULT_FAIL" when the request failed. A reply that carries the
	 * new comment's id ends the screen with the comment as the result.
	 */
	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		String result = (String) data;
		if (result == null || result.equals("RESULT_FAIL")) {
			ToastUtils.showToast(this, R.string.default_error_msg);
			return;
		}
		SafeJsonObject json = new SafeJsonObject(result);
		String status = json.getStringOr("status", "");
		int rid = json.getIntOr("rid", 0);
		if (rid > 0) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_POS", position);
			intent.putExtra("text", replyAccesser.replyText);
			intent.putExtra("rid", rid);
			intent.putExtra("INTENT_TO_UID", toUid);
			intent.putExtra("INTENT_USERNAME", toUserName);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.showToast(this, StatusCodeManager.getInstance().getErrorMessage(status));
		}
	}
}
