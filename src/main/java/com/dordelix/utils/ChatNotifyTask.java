/*
 * Builds and posts the notification for one chat message on a worker thread that
 * NotificationHelper starts after filling the package-level fields. The task first waits five
 * seconds, and the helper interrupts the previous worker whenever a newer message arrives, so only
 * the last message of a burst is posted. The text is chosen by message type, and for group
 * messages it is prefixed with the sender name.
 */
package com.dordelix.utils;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.UserSetting;

public final class ChatNotifyTask implements Runnable {
	
	ChatMessage message;
	int uid;
	int appStatus;
	UserSetting setting;
	
	final NotificationHelper owner;
	
	public ChatNotifyTask(NotificationHelper ower)
	{
		this.owner = ower;
	}

	@Override
	public final void run()
	{
		// retryCount lives on the shared helper and InformNotifyTask uses it too. This task resets
		// it to 0 after every run, so the five second wait normally happens each time.
		owner.retryCount++;
		if (owner.retryCount <= 8)
		{
			try
			{
				CommonUtils.clearState();
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// An interrupt means a newer message replaced this one, so the task returns
				// without posting or counting.
				return;
			}
		}
		owner.retryCount = 0;

		// notifyCount feeds the cap of three notifications that NotificationHelper applies when
		// appStatus is 0 or 3.
		owner.notifyCount++;
		String title = "";
		String text = "";
		String tip = owner.context.getResources().getString(R.string.inform_new_chat_msg); //背景通知条
		// A group message is titled by its group name and a direct message by its sender name,
		// each followed by the same tip string.
		if (message.gid != 0)
		{
			title = message.gname + " " + tip;
		}
		else
		{
			title = message.name + " " + tip;
		}

		new StringBuilder("ChatMsgRunnable mMsg.type").append(message.type).append(" title:").append(title);
		CommonUtils.clearState();

		switch (message.type)
		{
		case 0:
		{
			CharSequence parsed = EmoticonManager.getInstance(owner.context).toText(message.message);
			// A group message gets "sender: " before the parsed text. If toText returns null, the
			// raw message with the sender prefix is posted instead.
			String parsedText = message.gid != 0 ? message.name + ": " + parsed : (String) parsed;
			NotificationHelper.showNotification(owner.context, 0, title,
					parsed == null ? message.name + ": " + message.message : parsedText, setting);
			return;
		}
		case 1:
		case 8:
			// Each type label is read from resources once and cached on the shared helper for
			// later tasks.
			if (owner.picText == null)
				owner.picText = owner.context.getResources().getString(R.string.chat_home_list_pic);
			text = owner.picText;
			break;
		case 2:
			if (owner.audioText == null)
				owner.audioText = owner.context.getResources().getString(R.string.chat_home_list_audio);
			text = owner.audioText;
			break;
		case 3:
			if (owner.locationText == null)
				owner.locationText = owner.context.getResources().getString(R.string.chat_home_list_location);
			text = owner.locationText;
			break;
		case 4:
			// When message is non-null, title is shown; otherwise a cached fallback label is used.
			if (message.message != null)
			{
				text = message.title;
			}
			else
			{
				if (owner.cardText == null)
					owner.cardText = owner.context.getResources().getString(R.string.chat_home_list_card_unknow);
				text = owner.cardText;
			}
			break;
		case 5:
			if (owner.giftText == null)
				owner.giftText = owner.context.getResources().getString(R.string.chat_home_list_gift);
			text = owner.giftText;
			break;
		case 7:
			text = message.title;
			break;
		case 10:
			text = message.message;
			break;
		default:
			break;           
		}
		
		// A type not listed leaves text empty, so a group message from Ann then reads only "Ann:
		// ".
		if (message.gid != 0)
		{
			text = message.name + ": " + text;
		}

		NotificationHelper.showNotification(owner.context, 0, title, text, setting);//点击跳转
	}
}
