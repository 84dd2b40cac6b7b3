/*
 * Lazily created singleton that filters incoming chat and GroupMessage events and hands the rest
 * to a worker thread running ChatNotifyTask or InformNotifyTask. Each new task interrupts the
 * previous worker, so only the newest event survives the tasks' five second wait. The tasks read
 * context, the cached labels, retryCount and notifyCount from this shared object. They post
 * through the static showNotification, which always cancels and reposts id 0, so at most one
 * notification is visible.
 */
package com.dordelix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;

import lib.image.cache.ImageCache;

public final class NotificationHelper {

	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	public static NotificationHelper instance = null;

	/**
	 * The thread running the most recent task, replaced on every accepted show call.
	 */
	Thread worker;
	Context context;

	// cached notification texts per chat message type
	String giftText;
	String locationText;
	String picText;
	String audioText;
	String cardText;

	ImageCache pendingDialog = null;

	private NotificationHelper(Context context)
	{
		this.context = context;
	}

	public static NotificationHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new NotificationHelper(context);
		}

		return instance;
	}

	/**
	 * The context argument is only null-checked, because the task reads the helper's own context.
	 * The early return also applies when appStatus is 0 or 3 and notifyCount has reached 3.
	 */
	public final void showInformNotification(Context context, GroupMessage message, int uid, int appStatus, UserSetting setting)
	{
		if (context == null || message == null ||
				((appStatus == 0 || appStatus == 3)
						&& notifyCount >= 3))
		{
			return;
		}
		
		// Interrupting the live worker makes its sleeping task return without posting.
		if (worker != null)
		{
			if (worker.isAlive())
				worker.interrupt();
		}
		InformNotifyTask notifyTask = new InformNotifyTask(this);
		notifyTask.message = message;
		notifyTask.uid = uid;
		notifyTask.appStatus = appStatus;
		notifyTask.setting = setting;
		worker = new Thread(notifyTask);
		worker.start();
	}

	/**
	 * Filters run in order: the notifyCount cap, then null checks and the database mute flag, then
	 * UserSetting, then whether the message belongs to the chat on screen.
	 */
	public final void showChatNotification(Context context, ChatMessage message, int uid, int appStatus, UserSetting setting, int currentChatUid, int currentChatGid)
	{
		if ((appStatus == 0 || appStatus == 3)
				&& notifyCount >= 3)
		{
			return;
		}

		new StringBuilder("showNotificationChatMessage myUid:").append(uid).append(" appStatus:").append(appStatus).append(" setting:").append(setting);
		CommonUtils.clearState();

		if (context == null || message == null ||
				DordelixDatabase.getInstance().isChatMuted(message.fromUid, message.gid, message.gtype))
		{
			return;
		}

		if (setting != null)
		{
			if (message.gid != 0)
			{
				// gtype 1, 2 and 3 each need their own flag; any other gtype passes.
				if ((message.gtype == 2 && !setting.privateGroupMsg) || (message.gtype == 1 && !setting.publicGroupMsg)
						|| (message.gtype == 3 && !setting.tempGroupMsg))
				{
					return;
				}
			}
			else if (!setting.userMsg)
			{
				return;
			}
		}

		// appStatus 1 always suppresses. Example: with appStatus 2 and currentChatUid 42, a direct
		// message with fromUid 42 is dropped, while one with fromUid 7 and toUid 9 goes on.
		if (appStatus == 1
				|| (appStatus == 2
						&& ((message.gid != 0 && message.gid == currentChatGid) 
								|| (currentChatUid != 0 && (message.fromUid == currentChatUid || message.toUid == currentChatUid)))))
		{
			return;
		}
			if (worker != null)
				worker.interrupt();
		ChatNotifyTask notifyTask = new ChatNotifyTask(this);
		notifyTask.appStatus = appStatus;
		notifyTask.message = message;
		notifyTask.uid = uid;
		notifyTask.setting = setting;
		worker = new Thread(notifyTask);
		worker.start();
	}

	/**
	 * Only ChatNotifyTask increments this. Once it reaches 3, both show methods return early for
	 * appStatus 0 or 3.
	 */
	public int notifyCount = 0;
	/**
	 * number picks the tap target: 0 opens MainTabActivity on its chat tab, 1 opens
	 * InformActivity, 2 opens GoldBeanAndPresentActivity with No 0, and any other value opens it
	 * with No 1.
	 */
	public static void showNotification(Context context, int number, String title, String text, UserSetting setting)
	{
		boolean hideContent = false;
		if (setting != null)
		{
			hideContent = setting.hideContent;
		}

		// Cancelling first and posting under the same id 0 makes each new notification replace the
		// previous one.
		cancelNotification(context);

		NotificationManager manager = (NotificationManager)context.getSystemService(
				Context.NOTIFICATION_SERVICE);

		Notification notification = null;
		// hideContent replaces the ticker, title and text with generic ones.
		if (hideContent)
		{
			String tip = context.getResources().getString(R.string.inform_new_msg);
			notification = new Notification(R.drawable.ic_launcher, tip, System.currentTimeMillis());
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			text = tip;
		}
		else
		{
			notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		}

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// This plain assignment must stay before the sound and vibrate ORs below, or it would wipe
		// them.
		notification.defaults =  Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (setting != null)
		{
			if (setting.enableVoice)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (setting.enableVibrate)
			{
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
		}

		// The ARGB value is opaque blue, with the LED on for 5000 ms.
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000;

		Intent intent;
		if (0 == number)
		{
			intent = new Intent(context, MainTabActivity.class);
			intent.putExtra("INTENT_SHOW_CHAT_TAB", true);
		}
		else if (1 == number)
		{
			intent = new Intent(context, InformActivity.class);//点击后跳转UI页面
		}
		else if(2 == number){
			intent = new Intent(context,GoldBeanAndPresentActivity.class);
			intent.putExtra("No", 0);
		}else{
			intent = new Intent(context,GoldBeanAndPresentActivity.class);
			intent.putExtra("No", 1);
		}
		// NEW_TASK lets the activity start from a notification outside any task. CLEAR_TOP
		// finishes activities above an existing instance of the target.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// With request code 0 and FLAG_UPDATE_CURRENT, all notifications share one PendingIntent
		// whose extras are updated to the latest target.
		notification.setLatestEventInfo(context, title, text,
				PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		manager.notify(0, notification);
	}
	/**
	 * Removes id 0, the only id showNotification posts under.
	 */
	public static void cancelNotification(Context context)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		manager.cancel(0);//对应上面的номер
	}

	/**
	 * Shared by both task types, which update it from their worker threads.
	 */
	int retryCount = 0;
}
