/*
 * Uploads a new diary post with its files through BaseSendFileAccesser. execute2 keeps the
 * parameter map. On status "220", doInBackground checks the returned media names against the local
 * files (imagePaths, localVideoPath, and the map's "video_image" and "audio") with
 * ImageFileCache.compareCachedSize, builds a DiaryPost, broadcasts it with timeMillis and marks
 * the send queue row. onPostExecute parses the same reply again into a TimedItem for observers.
 * imagePaths, requestId and timeMillis are read from fields, so they are set before execute2.
 */
package com.dordelix.accesser;

import android.content.Intent;

import com.dordelix.model.DiaryPost;
import com.dordelix.model.TimedItem;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class SendDiaryAccesser extends BaseSendFileAccesser {
	
	final String accesserName = "CreateDiaryAccesser";

	private String localVideoPath = "";
	private String audioPath = "";
	
	public SendDiaryAccesser() {
		super("http://member.service.example/index.php?app=blog&act=dopost");
	}

	// local image paths, matched in order to the uploaded image urls
	public ArrayList<String> imagePaths;
	public long requestId = 0;
	public int sequence = 0;
	public long timeMillis;
	
	public final void setLocalVideoPath(String path) {
		localVideoPath = path;
	}
	
	/**
	 * Set only when the first argument is a HashMap; the video and audio branches of
	 * doInBackground read "video_image", "audio" and "audio_length" from it.
	 */
	HashMap<String, String> uploadParams;
	
	@SuppressWarnings("unchecked")
	@Override
	public final void execute2(Object ... params) {
		if (null != params && params.length > 0) {
			if (params[0] instanceof HashMap) {
				uploadParams = (HashMap<String, String>) params[0];
			}
		}
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("220".equals(statusCode)) {
				DiaryPost blogPost = new DiaryPost();
				blogPost.boardId = json.getInt("bid");
				
				// c_image is read twice: as an array for the per-image loop, and as a string for
				// blogPost.image.
				SafeJsonArray extraPics = json.getArray("c_image");
				blogPost.image = json.getStringOr("c_image", "");
				
				if (null != extraPics && null != imagePaths) {
					int count = extraPics.size();
					int length = imagePaths.size();
					// Only pairs present on both sides are handled: with 3 returned urls and 2
					// local paths, count is 2 and the third url is not added to extras.
					count = (length < count) ? length : count;
					
					
					for (int i = 0; i < count; i++) {
						String pic = extraPics.getStringOr(i, "");
						// A lone image is checked against its _m and _l sizes; each of several
						// images is checked against _s and _l.
						if (count == 1) {
							ImageFileCache.compareCachedSize(imagePaths.get(i),
									pic + "_m");
							ImageFileCache.compareCachedSize(imagePaths.get(i),
									pic + "_l");
						} else {
							ImageFileCache.compareCachedSize(imagePaths.get(i),
									pic + "_s");
							ImageFileCache.compareCachedSize(imagePaths.get(i),
									pic + "_l");
						}
						
						blogPost.extras.add(pic);
						
						new StringBuilder("本地地址 ").append(imagePaths.get(i))
								.append("网络地址 ").append(pic).append("_m");
						CommonUtils.warmUp();
					}
				}

				String video = json.getStringOr("c_video", "");
				if (null != video && !video.equals("")) {
					// c_video is split on "|": the first part is the video name and the second its
					// preview picture. Fewer than two parts leaves the post's video fields unset.
					String[] videoStrings = video.split("\\|");

					if (null != videoStrings && videoStrings.length >= 2) {
						String videoString = videoStrings[0];
						String videoPicString = videoStrings[1];
						ImageFileCache.compareCachedSize(localVideoPath, videoString);
						ImageFileCache.compareCachedSize(uploadParams.get("video_image"), videoPicString);

						blogPost.video = videoString;
						blogPost.videoPic = videoPicString;
					}
				}

				String audio = json.getStringOr("c_audio", "");
				if (null != audio && !audio.equals("")) {
					String[] audioStrings = audio.split("\\|");

					if (null != audioStrings && audioStrings.length > 0) {
						String audioString = audioStrings[0];

						ImageFileCache.compareCachedSize(uploadParams.get("audio"), audioString);

						blogPost.audio = audioString;
						blogPost.audioTime = uploadParams.get("audio_length");
					}
				}

				Intent intent = new Intent("BROADCAST_CREATE_DIARY_RESULT");
				intent.putExtra("INTENT_TIMEM", timeMillis);
				intent.putExtra("INTENT_BLOG_ITEM_OBJECT", blogPost);
				MyApp.getInstance().sendBroadcast(intent);

				// Status 4 is written on success and 2 for any other status. sequence is
				// incremented before each write, so each update of this request carries a higher
				// number.
				DordelixDatabase.getInstance().setSendQueueStatus(requestId, 4, ++sequence);
				
			} else {
				DordelixDatabase.getInstance().setSendQueueStatus(requestId, 2, ++sequence);
			}
		}
		
		return result;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		TimedItem diaryItem = new TimedItem();
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("220".equals(statusCode)) {
				diaryItem.success = true;
				diaryItem.timestamp = timeMillis;
			}
			
			diaryItem.message = StatusCodeManager.getInstance().getErrorMessage(statusCode);
		}
		
		super.onPostExecute(diaryItem);
	}

}
