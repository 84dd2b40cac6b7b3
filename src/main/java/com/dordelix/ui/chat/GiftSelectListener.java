/*
 * Confirm and cancel callback for the gift dialog. Cancel closes the dialog. Confirm checks the
 * selected index against the loaded list and builds a name|image|price|id string. On the chat
 * screen that string goes to the chat as a message. On any other screen a send-gift request starts
 * with the dialog as its observer and a loading dialog is shown; the dialog's update method then
 * handles the result.
 */
package com.dordelix.ui.chat;

import com.dordelix.accesser.SendGiftAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.GiftItem;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.TwoStateListener;

final class GiftSelectListener implements TwoStateListener {
	final SendGiftDialog owner;

	GiftSelectListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 取消发送礼物,关闭对话框
 */
	public final void onFirstState() {
		this.owner.dismiss();
	}
/**
 * 确认发送选中的礼物
 */
	public final void onSecondState(Object selection) {
		new StringBuilder("selectedIndex:").append(this.owner.selectedIndex);
		CommonUtils.clearState();
		// If the list has not loaded, confirming does nothing.
		if (this.owner.gifts != null) {
			this.owner.itemCount = this.owner.gifts.size();
			// An index outside the list, such as one past the last gift, sends nothing.
			if (this.owner.selectedIndex >= 0 && this.owner.selectedIndex < this.owner.itemCount && this.owner.selectedIndex < this.owner.itemCount) {
				GiftItem item = this.owner.gifts.get(this.owner.selectedIndex);
				//设置一个礼物的格式:  "礼物名称|图片链接|礼物价格|礼物id"
				String content = new StringBuilder(String.valueOf(item.name)).append("|")
						.append(item.imageUrl).append("|").append(item.price).append("|")
						.append(item.giftId).toString();
				ChatMessage message = new ChatMessage();
				message.message = content;
				if (this.owner.activity instanceof ChatActivity) {
					//如果是在聊天界面中
					((ChatActivity)this.owner.activity).sendGift(message, true);
					// Here the dialog closes only when it was built by the chat constructor.
					if (this.owner.fromChat) {
						this.owner.dismiss();
					}
				} else if (this.owner.activity instanceof UserInfoActivity) {
					// The dialog observes the request, so its update method can close the dialog
					// and show the server message.
					SendGiftAccesser accesser = new SendGiftAccesser();
					accesser.addObserver(this.owner);
					// The price is passed as its decimal string, after the literal "0".
					accesser.sendGift(this.owner.targetId, item.giftId, "0", new StringBuilder(String.valueOf(item.price)).toString());
					// Only the user info screen passes true as the loading dialog's last flag; the
					// diary and other screens pass false.
					LoadingDialog.show(this.owner.activity, this.owner.activity, 0, true);
				} else if (this.owner.activity instanceof DiaryActivity) {
					SendGiftAccesser accesser = new SendGiftAccesser();
					accesser.addObserver(this.owner);
					accesser.sendGift(this.owner.targetId, item.giftId, "0", new StringBuilder(String.valueOf(item.price)).toString());
					LoadingDialog.show(this.owner.activity, this.owner.activity, 0, false);
				} else {
					SendGiftAccesser accesser = new SendGiftAccesser();
					accesser.addObserver(this.owner);
					accesser.sendGift(this.owner.targetId, item.giftId, "0", new StringBuilder(String.valueOf(item.price)).toString());
					LoadingDialog.show(this.owner.activity, this.owner.activity, 0, false);
				}
			}
		}
	}
}
