/*
 * Turns text typed in the hot-detail bottom bar into a comment request to the server; the other
 * input callbacks do nothing. onTextSend checks the login token, then uses the activity's
 * replyHint and replyTarget to decide whether the text is a new comment or a reply to a chosen
 * one. It sends the text through a GeneralAccesser whose observer is the activity. The text
 * actually sent is kept in commentText, and the input box is cleared afterwards.
 */
package com.dordelix.ui.hot;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.GeoPoint;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.widget.ChatBtnCallbacks;

import java.util.HashMap;
import java.util.Map;

final class CommentSender extends ChatBtnCallbacks {
    final HotDetailActivity activity;

    /**
     * Body of the last comment sent, without any reply prefix; set just before each request.
     */
    String commentText;

    CommentSender(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSendMessage(Contact contact) {
    }

    @Override
    public final void onSendFace(String name, GeoPoint emotionType) {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onTextSend(String comment) {
        String token = DordelixDatabase.getInstance().queryGlobalKey();
        if (token == null || token.equals("")) {
            ToastUtils.showToast(activity.activity, R.string.comment_not_login);
            return;
        }

        CommonUtils.clearState();

        // SECTION: Send comment to server
        GeneralAccesser commentAccesser = new GeneralAccesser();
        commentAccesser.url = "http://member.socialapp.example/index.php?app=hot&act=hotreply";
        commentAccesser.addObserver(activity);

        Map<String, String> commentParams = new HashMap<String, String>();
        commentParams.put("hid", activity.hotId);

        // Empty text sends nothing, and neither does text that equals the reply hint alone.
        if (comment == null || comment.equals("")) {
            CommonUtils.clearState();
        } else if (comment.equals(activity.replyHint)) {
            // only the reply prefix was typed: nothing is sent
        } else if (activity.replyHint == null || activity.replyHint.equals("") || !comment.startsWith(activity.replyHint)) {
            if (activity.replyTarget != null) {
                activity.replyTarget.replyId = 0;
            }
            commentText = comment;
            commentParams.put("content", comment);
            commentAccesser.execute2(new Object[]{commentParams});
        } else {
            // Example: with replyHint "Reply Bob:" and input "Reply Bob:hi", commentText becomes
            // "hi" and uprid carries the target's replyId.
            commentText = comment.substring(activity.replyHint.length());
            commentParams.put("content", commentText);
            if (activity.replyTarget != null) {
                commentParams.put("uprid", new StringBuilder().append(activity.replyTarget.replyId).toString());
            } else {
                new StringBuilder("ERR comment:").append(comment).append(" mCommentPrefix:").append(activity.replyHint).append(" mLongClickData==null!");
                CommonUtils.clearState();
            }
            // The request is sent even when no reply target is held, just without uprid.
            commentAccesser.execute2(new Object[]{commentParams});
        }

        // SECTION: Cleanup UI
        if (activity.bottomBar != null && activity.bottomBar.messageInput != null) {
            // Every path past the login check reaches this point, so the box is cleared even when
            // nothing was sent.
            activity.bottomBar.messageInput.setText(null);
        }
    }

    @Override
    public final void onTextSendWithCount(String message, int count) {
    }

    @Override
    public final void onInputChanged(String message) {
    }

    @Override
    public final void onDraftChanged(String draft) {
    }

    @Override
    public final void onDismiss() {
    }
}
