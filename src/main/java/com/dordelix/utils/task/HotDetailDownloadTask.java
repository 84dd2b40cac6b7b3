/*
 * Downloads text, stores it in UrlCachedLoader as a UTF-8 string and delivers the bytes with "|0"
 * appended to the url, since position is always 0. A failed download is only removed from the
 * request queue.
 */
package com.dordelix.utils.task;

import com.dordelix.callbacks.DownloadTask;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.UrlCachedLoader;

import java.io.UnsupportedEncodingException;

public final class HotDetailDownloadTask extends DownloadTask {

	String tag = "HotDetailDownloadTask";
	int position;

	public HotDetailDownloadTask(String url) {
		super(url);
		CommonUtils.clearState();
        position = 0;
	}

	@Override
	protected void deliverData(String url, byte[] bytes) {
		if (bytes == null) {
			CommonUtils.clearState();
			RequestQueueManager.getInstance().removeQueue(url);
		} else {
			try {
				UrlCachedLoader.put(url, new String(bytes, "UTF-8"));				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new StringBuilder("onFinished pos:").append(position).append(" url:").append(url);
			CommonUtils.clearState();
			RequestQueueManager.getInstance().removeQueue(url);
			url += "|" + position;
			super.deliverData(url, bytes);
		}
	}

}
