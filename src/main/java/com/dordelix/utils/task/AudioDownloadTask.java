/*
 * Downloads audio, saves successful bytes to the cache directory and passes them on tagged with
 * the start position; a failed download is only removed from the request queue.
 */
package com.dordelix.utils.task;

import com.dordelix.callbacks.DownloadTask;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

public final class AudioDownloadTask extends DownloadTask {
	
	String tag = "AudioDownloadTask";
	int startPos;
	String localPath;
	
	public AudioDownloadTask(String url, int pos, String localPath) {
		super(url);
		
		new StringBuilder("AudioDownloadTask start pos:").append(pos).append(" url:").append(url);
		CommonUtils.clearState();
		startPos = pos;
		this.localPath = localPath;
	}
	
	@Override
	protected void deliverData(String url, byte[] bytes) {
		// Null bytes skip super.deliverData, so the parent's delivery step is not reached.
		if (bytes == null) {
			CommonUtils.clearState();
			RequestQueueManager.getInstance().removeQueue(url);
		} else {
			//缓存音频文件
			ImageFileCache.saveToCacheDir(url, bytes);
			new StringBuilder("AudioDownloadTask onFinished pos:").append(startPos).append(" url:").append(url);
			CommonUtils.clearState();
			// Queue removal uses the plain url, before the position is appended: "a.mp3" at
			// position 3 is delivered as "a.mp3|3".
			RequestQueueManager.getInstance().removeQueue(url);
			url += "|" + startPos;
			super.deliverData(url, bytes);
		}
	}
	
}
