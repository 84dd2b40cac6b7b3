/*
 * Reacts to four app broadcasts while a DiaryActivity is live. A finished diary post updates the
 * matching pending row in the adapter's list. A list-update broadcast restarts the background
 * refresh thread. An audio-download broadcast tells the adapter which row's audio is ready. A
 * service-alive broadcast interrupts messageThread.
 */
package com.dordelix.ui.mydiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.model.DiaryPost;
import com.dordelix.model.UserInfo;
import com.dordelix.utils.CommonUtils;

final class DiaryBroadcastReceiver extends BroadcastReceiver {
	final DiaryActivity diary;

	DiaryBroadcastReceiver(DiaryActivity diaryActivity) {
		super();
		diary = diaryActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Only diary types 0 and 5 with an adapter react to a created diary; for other types
			// the broadcast is ignored.
			if ("BROADCAST_CREATE_DIARY_RESULT".equals(action)) {
				if (diary.adapter != null && (diary.diaryType == 0 || diary.diaryType == 5)) {
					DiaryPost item = (DiaryPost) intent
							.getSerializableExtra("INTENT_BLOG_ITEM_OBJECT");
					if (item != null) {
						long timeMillis = intent.getLongExtra("INTENT_TIMEM", 0);
						if (timeMillis != 0 && diary.adapter.diaryList != null) {
							int size = diary.adapter.diaryList.size();
							for (int position = 0; position < size; position++) {
								DiaryPost oldItem = diary.adapter.diaryList.get(position);
								// The pending row is found by matching its attachment's sendTimeMs
								// with INTENT_TIMEM; a time of 0 skips the search. Only the first
								// match is updated, entryLimit is set to 4, and the list is
								// redrawn.
								if (oldItem.attachment != null && oldItem.attachment.sendTimeMs == timeMillis) {
									oldItem.entryLimit = 4;
									oldItem.boardId = item.boardId;
									oldItem.image = item.image;
									oldItem.extras = item.extras;
									oldItem.audio = item.audio;
									oldItem.video = item.video;
									oldItem.videoPic = item.videoPic;
									diary.adapter.notifyDataSetChanged();
									break;
								}
							}
						}
						if (diary.queryGid != 0) {
							item.author = diary.buildSelfProfile((UserInfo) null);
							
						}
					}
				}
			} else if ("BROADCAST_MY_DIARY_LIST_UPDATE".equals(action)) {
				// Any running refresh thread is interrupted before a new one starts, so at most
				// one DiaryRefreshRunnable is kept in loadThread.
				if (diary.loadThread != null) {
					diary.loadThread.interrupt();
				}
				diary.loadThread = new Thread(new DiaryRefreshRunnable(diary));
				diary.loadThread.start();
			} else if ("BROADCAST_MY_DIARY_AUDIO_DOWNLOAD_OK".equals(action)) {
				int audioRow = -1;
				String audioUrl = intent.getStringExtra("INTENT_URL");
				if (audioUrl != null) {
					// INTENT_URL may be "url|row", so "a.amr|12" gives url "a.amr" and row
					// 12. Any other form is passed whole as the url, with row -1.
					String[] array = audioUrl.split("\\|");
					if (array != null && array.length == 2) {
						audioUrl = array[0];
						audioRow = CommonUtils.parseIntSafe(array[1]);
					}
				}
				if (diary.adapter != null) {
					diary.adapter.onAudioLoaded(audioRow, audioUrl);
				}
			} else if ("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT".equals(action)) {
				CommonUtils.warmUp();
				// When the service reports it is alive, messageThread is interrupted.
				if (diary.messageThread != null) {
					diary.messageThread.interrupt();
				}
			}
		}
	}
}
