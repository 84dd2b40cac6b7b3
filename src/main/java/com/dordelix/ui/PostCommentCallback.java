/*
 * Chat bar callback for the comment screen in which only onTextSend acts; every other callback is
 * empty. onTextSend creates a fresh ReplyBlogAccesser observed by the activity and fills a request
 * map with bid, an optional uprid and the content. It then shows the loading dialog, executes the
 * request and clears the input box.
 */
package com.dordelix.ui;

import com.dordelix.accesser.ReplyBlogAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.GeoPoint;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.view.widget.ChatBtnCallbacks;

import java.util.HashMap;

final class PostCommentCallback extends ChatBtnCallbacks {
	final PostCommentActivity activity;

	PostCommentCallback(PostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInputChanged(String inputText) {
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onDraftChanged(String draft) {
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onDismiss() {
	}

	@Override
	public final void onSendMessage(final Contact contact) {
	}

	@Override
	public final void onSendFace(String faceTag, GeoPoint geoPoint) {
	}

	@Override
	public final void onTextSendWithCount(String text, int sendCount) {
	}

	@Override
	public final void onTextSend(String text) {
		CommonUtils.clearState();
		activity.replyAccesser = new ReplyBlogAccesser();
		activity.replyAccesser.addObserver(activity);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bid", "" + activity.blogId);

		// A replyId of 0 leaves uprid out of the map; any other value, such as 42, is sent as the
		// string "42".
		if (activity.replyId != 0) {
			map.put("uprid", "" + activity.replyId);
		}

		map.put("content", text);
		LoadingDialog.show(activity, activity, 0, false);
		// The accesser also keeps the raw text, separately from the map entry it sends.
		activity.replyAccesser.replyText = text;
		activity.replyAccesser.execute2(new Object[] { map });

		if (activity.chatBar != null && activity.chatBar.messageInput != null) {
			activity.chatBar.messageInput.setText(null);
		}
	}
}
