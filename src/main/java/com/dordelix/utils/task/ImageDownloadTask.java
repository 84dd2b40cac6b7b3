/*
 * After a download, caches the decoded bitmap and the raw bytes, or removes the cached file when
 * decoding fails.
 */
package com.dordelix.utils.task;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dordelix.callbacks.DownloadTask;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

/**
 * 下载图片并加载到缓存中，设置了broadcastAction时发送广播通知
 * 
 */
public final class ImageDownloadTask extends DownloadTask {

	String broadcastAction;

	public ImageDownloadTask(String url, String broadcastAction) {
		super(url);
		this.broadcastAction = broadcastAction;
	}

	@Override
	protected void deliverData(String url, byte[] bytes) {
		
		Bitmap bitmap = CommonUtils.decodeScaledBytes(bytes);
		if(bitmap == null){
			ImageFileCache.removeCachedFile(url);
		}else{
			ImageFileCache.saveToCacheDir(url, bytes);
			ImageFileCache.cacheBitmap(url, bitmap);
		}
		// The broadcast carries the url under "INTENT_IMAGE_URL" and goes out even when decoding
		// failed.
		if (broadcastAction != null && !broadcastAction.equals("")) {
			Intent intent = new Intent(broadcastAction);
			intent.putExtra("INTENT_IMAGE_URL", url);
			MyApp.getInstance().sendBroadcast(intent);
		}
		System.gc();
		// super.deliverData receives the unchanged url and bytes in both cases, so undecodable
		// data is passed on as well.
		super.deliverData(url, bytes);
	}

}
