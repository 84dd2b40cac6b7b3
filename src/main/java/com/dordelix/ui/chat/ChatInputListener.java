/*
 * Handles every action from the chat input bar and turns it into a stored and sent message. Each
 * send path creates a fresh SendMessageAccesser on the activity, observed by the activity
 * instance. It inserts a local row with a type code (0 text, 2 voice, 3 location, 4 contact card),
 * sends, and refreshes the list. The other callbacks open screens or keep the list scrolled to the
 * bottom.
 */
package com.dordelix.ui.chat;

import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.GeoPoint;
import com.dordelix.utils.CommonUtils;
import com.dordelix.view.SeeBigPicActivity;
import com.dordelix.view.widget.ChatBtnCallbacks;

import java.io.File;

final class ChatInputListener extends ChatBtnCallbacks {
    final ChatActivity activity;

    ChatInputListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDraftChanged(String url) {
        CommonUtils.clearState();
        // Opens the large picture screen for the given URL with request code 3010 and mode 4.
        SeeBigPicActivity.startWithUrl(this.activity.activityInstance, 3010, url, 4);
    }

    @Override
    public final void onTextSendWithCount(String path, int seconds) {
        // A missing recording file inserts nothing and only resets the voice input.
        if (new File(path).exists()) {
            this.activity.messageSender = new SendMessageAccesser();
            // The row is stored and shown right away; the network send starts only after
            // DelayedAudioSendTask waits 300 ms and then posts AudioSendTask to the UI thread.
            this.activity.messageSender.rowId = this.activity.insertMessage(2, path, seconds, 0, 0, 0, 0, "", "", 0, "", "", "", 1);
            this.activity.messageSender.addObserver(this.activity.activityInstance);
            this.activity.refreshMessages(false);
            new Thread(new DelayedAudioSendTask(this, path, seconds)).start();
        } else {
            this.activity.bottomBar.resetVoiceState();
        }
        new StringBuilder("textEnd send audio  myUid:").append(this.activity.myUid).append(" toUid:").append(this.activity.toUid).append(" content:").append(path);
        CommonUtils.clearState();
    }

    @Override
    public final void onTextSend(String content) {
        long time = System.currentTimeMillis();
        this.activity.messageSender = new SendMessageAccesser();
        this.activity.messageSender.addObserver(this.activity.activityInstance);
        // insertMessage returns the new row id; a negative value means the local insert failed,
        // and then nothing is sent and the input text is kept.
        this.activity.messageSender.rowId = this.activity.insertMessage(0, content, 0, 0, 0, 0, 0, "", "", 0, "", "", "", 1);
        if (this.activity.messageSender.rowId >= 0) {
            if (!(this.activity.bottomBar == null || this.activity.bottomBar.messageInput == null)) {
                this.activity.bottomBar.messageInput.setText(null);
            }
            this.activity.messageSender.sendMessage(this.activity.myUid, this.activity.toUid, this.activity.groupId, content, 0, "", 0);
            new StringBuilder("textEnd send : myUid:").append(this.activity.myUid).append(" toUid:").append(this.activity.toUid).append(" content:").append(content);
            CommonUtils.clearState();
        } else {
            new StringBuilder("ERR textEnd insert msg fail. send : myUid:").append(this.activity.myUid).append(" toUid:").append(this.activity.toUid).append(" content:").append(content);
            CommonUtils.clearState();
        }
        this.activity.refreshMessages(false);
    }

    @Override
    public final void onInputChanged(String downloadUrl) {
        this.activity.downloadAudio(downloadUrl, false);
    }

    @Override
    public final void onSendFace(String cityName, GeoPoint gp) {
        new StringBuilder("cityName:").append(cityName).append(" lat:").append(gp.longitude).append(" lng:").append(gp.latitude);
        CommonUtils.clearState();
        this.activity.messageSender = new SendMessageAccesser();
        this.activity.messageSender.addObserver(this.activity.activityInstance);
        // The content packs longitude, latitude and city as "lng|lat|city". For example, longitude
        // 1.5, latitude 2.5 and city "X" give "1.5|2.5|X".
        String content = new StringBuilder(String.valueOf(gp.longitude)).append("|").append(gp.latitude).append("|").append(cityName).toString();
        this.activity.messageSender.rowId = this.activity.insertMessage(3, content, 0, 0, 0, 0, 0, "", "", 0, "", "", "", 1);
        this.activity.messageSender.sendMessage(this.activity.myUid, this.activity.toUid, this.activity.groupId, content, 3, "", 0);
        new StringBuilder("textEnd send : myUid:").append(this.activity.myUid).append(" toUid:").append(this.activity.toUid).append(" content:").append(content);
        CommonUtils.clearState();
        this.activity.refreshMessages(false);
    }

    @Override
    public final void onDismiss() {
        this.activity.scrollToBottom();
    }

    @Override
    public final void onShow() {
        this.activity.scrollToBottom();
    }

    @Override
    public final void onHide() {
        this.activity.scrollToBottom();
    }

    @Override
    public final void onClose() {
        // Closing the panel shows a SendGiftDialog, kept on footerHelper.
        this.activity.footerHelper = new SendGiftDialog(this.activity.currentActivity);
        this.activity.footerHelper.showDialog();
    }

    @Override
    public final void onSendMessage(Contact contact) {
        if (contact != null) {
            String msg;
            long rowId;
            ChatActivity chatActivity = this.activity;
            // Any of the low three flag bits marks a user card ("u|42" for userId 42). With none
            // set, the card is a group and the group fields are stored as well.
            if ((contact.flags & 7) > 0) {
                msg = "u|" + contact.userId;
                rowId = this.activity.insertMessage(4, msg, 0, contact.grade, contact.sex, contact.permission, contact.birthday, contact.avatar, contact.userName, 0, "", "", "", 1);
            } else {
                msg = "g|" + contact.userId;
                rowId = this.activity.insertMessage(4, msg, 0, contact.grade, contact.sex, contact.permission, contact.birthday, contact.avatar, contact.userName, contact.userId, contact.userName, contact.groupLocation, contact.avatar, 1);
            }
            // Sending goes through the activity's sendText with the row id, not through a new
            // accesser here.
            chatActivity.sendText(msg, rowId);
        }
    }
}
