/*
 * Posts the notification for one GroupMessage event on a worker thread started by
 * NotificationHelper.showInformNotification. After a five second wait, which an interrupt from a
 * newer event cancels, a switch on message.type builds a title and text. Most cases check a
 * UserSetting flag before posting. The target number passed to showNotification decides which
 * screen a tap opens, and types not listed post nothing.
 */
package com.dordelix.utils;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;

public final class InformNotifyTask implements Runnable {

	GroupMessage message;
	int uid;
	int appStatus;
	UserSetting setting;

	final NotificationHelper owner;

	public InformNotifyTask(NotificationHelper ower)
	{
		this.owner = ower;
	}

	@Override
	public final void run()
	{
		// Here the shared counter is reset only once it passes 8. On a run that finds it above 8,
		// the wait is skipped and the counter goes back to 0, while ChatNotifyTask resets it after
		// every run.
		owner.retryCount++;
		if (owner.retryCount <= 8)
		{
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				// An interrupt means a newer event replaced this one, so nothing is posted.
				return;
			}
		}
		else
		{
			owner.retryCount = 0;
		}

		new StringBuilder("InformMsgRunnable mMsg.type").append(message.type);
		CommonUtils.clearState();
		// In every case that tests setting, a null setting suppresses the notification. Cases that
		// also test appStatus != 0 post nothing while appStatus is 0.
		switch(message.type)
		{
		case 17:
		{
			if (setting != null && setting.dynamicRequest)
			{
				String title = message.uname + " " + owner.context.getResources().getString(R.string.comment_my_blog_notification);
				EmoticonManager manager = EmoticonManager.getInstance(owner.context);
				// Only this case passes content through EmoticonManager; the other cases post
				// content unchanged.
				CharSequence text = manager.toText(message.content);
				// Target number 1 makes a tap on the notification open InformActivity.
				NotificationHelper.showNotification(owner.context, 1, title, (String)text, setting);
			}
		}
		break;
		case 18:
		{
			if (setting != null && setting.dynamicRequest)
			{
				String title = message.uname + " " + owner.context.getResources().getString(R.string.reply_my_comment_notification);
				NotificationHelper.showNotification(owner.context, 1, title, message.content, setting);
			}
		}
		break;
		case 3:
		{
			if (setting != null && setting.friendRequest)
			{
				String title = message.uname + " " + owner.context.getResources().getString(R.string.inform_friends_reqreq);
				NotificationHelper.showNotification(owner.context, 1, title, message.content, setting);
			}
		}
		break;
		case 4:
			// Unlike types 3, 8 and 6, this case also requires appStatus to be non-zero, and it
			// posts an empty text.
			if (setting != null && setting.friendRequest && appStatus != 0)
			{
				String title = message.uname + " " + owner.context.getResources().getString(R.string.inform_friends_req_pass);
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
			break;
		case 8:
		{
			if (setting != null && setting.groupRequest)
			{
				// The group name follows the resource text here, for example uname + " " + invite
				// text + " " + gname.
				String title = message.uname + " " + owner.context.getResources().getString(R.string.inform_group_invite) + " " + message.gname;
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
		}
		break;
		case 6:
		{
			if (setting != null && setting.groupRequest)
			{
				String title = message.uname + " " + owner.context.getResources().getString(R.string.inform_group_join);
				NotificationHelper.showNotification(owner.context, 1, title, message.content, setting);
			}
		}
		break;
		case 7:
			if (setting != null && setting.groupRequest && appStatus != 0)
			{
				String title = owner.context.getResources().getString(R.string.inform_group_join_pass) + " " + message.gname;
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
			break;
		case 16:
			if (setting != null && setting.groupRequest && appStatus != 0)
			{
				String title = owner.context.getResources().getString(R.string.inform_group_removed) + " " + message.gname;
				NotificationHelper.showNotification(owner.context, 1, title, message.content, setting);
			}
			break;
		case 21:
		{
			// This case ignores setting entirely and only requires photoInfo. Target 3 opens
			// GoldBeanAndPresentActivity with extra No set to 1.
			if (message.photoInfo != null)
			{
				String title = message.photoInfo.uname + " " + owner.context.getResources().getString(R.string.give_gift_notification);
				NotificationHelper.showNotification(owner.context, 3, title, message.content, setting);
			}
		}
		break;
		case 20:
		{
			// Like case 21, this case checks no setting flag. Target 2 opens
			// GoldBeanAndPresentActivity with extra No set to 0.
			if (message.attachment != null)
			{
				// The resource must hold one format placeholder for count. The sender name is
				// prepended to the formatted string.
				String title = message.attachment.uname + " " + String.format(owner.context.getResources().getString(R.string.give_goldbean_notification),message.attachment.count);
				NotificationHelper.showNotification(owner.context, 2, title, message.content, setting);
			}
		}
		break;
		case 13:
			// Cases 13 to 15 build the title as two resource strings around the group name and
			// post an empty text.
			if (setting != null && setting.groupRequest && appStatus != 0)
			{
				String title = owner.context.getResources().getString(R.string.inform_group_manager_info1)+" " + message.gname +" "+owner.context.getResources().getString(R.string.inform_group_manager_info2);
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
			break;
		case 14:
			if (setting != null && setting.groupRequest && appStatus != 0)
			{
				String title = owner.context.getResources().getString(R.string.inform_group_manager_info1)+" " + message.gname +" "+owner.context.getResources().getString(R.string.inform_group_owner_info2);
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
			break;
		case 15:
			if (setting != null && setting.groupRequest && appStatus != 0)
			{
				String title = owner.context.getResources().getString(R.string.inform_group_manager_cancel_info1)+" " + message.gname +" "+owner.context.getResources().getString(R.string.inform_group_manager_cancel_info2);
				NotificationHelper.showNotification(owner.context, 1, title, "", setting);
			}
			break;
		// Unlisted types fall through to here and post nothing.
		default:
			new StringBuilder("ERR type:").append(message.type).append(" not operate!");
			CommonUtils.clearState();
			break;
		}
	}

}
