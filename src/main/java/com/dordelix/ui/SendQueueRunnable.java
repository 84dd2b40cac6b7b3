/*
 * Background loop that resubmits queued blog drafts until MainTabActivity.currentActivity becomes
 * null. Once a minute it queries this user's send_queue_data rows whose send_status has bit 1 or 2
 * set and whose count is below 10, oldest first. It submits each one, pausing fifty seconds after
 * every submission.
 */
package com.dordelix.ui;

import android.util.Log;

import com.dordelix.model.BlogDraft;
import com.dordelix.storage.DordelixDatabase;

import java.util.ArrayList;

final class SendQueueRunnable implements Runnable {
	final MainTabActivity activity;

	SendQueueRunnable(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (;;) {
			if (MainTabActivity.currentActivity == null) {
				break;
			}

			try {
				final int oneMinute = 60 * 1000;
				Thread.sleep(oneMinute);

				final DordelixDatabase dbHelper = DordelixDatabase.getInstance();
				final ArrayList<BlogDraft> blogList = dbHelper
						.querySendQueue("select * from send_queue_data where owner = "
								+ dbHelper.myUid
								+ " and (send_status & 3)>0 and count<10 order by time");

				if (blogList.size() > 0) {
					Log.e("", "ArrayList<SendQueueItem> list.size: "
							+ blogList.size());
					for (int i = 0, size = blogList.size(); i < size; i++) {

						final BlogDraft blogDraft = blogList.get(i);
						// 排除掉发送中的blog且发出时间在３分钟以内的
						if (blogDraft.sendStatus == 1
								&& System.currentTimeMillis() / 1000
										- blogList.get(i).time < 180) {
							continue;
						}

						Log.e("", " content:" + blogList.get(i).getData(0));
						blogList.get(i).submit();
						Thread.sleep(50000);
					}
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
