/*
 * Finishes a Weibo image share after a download, rebuilding the text from its WeiboShare's prefix
 * and suffix and decoding the delivered bytes. It closes the loading dialog first and falls back
 * to the app icon when bytes are missing or cannot be decoded. The request goes to the owner's api
 * only if one exists. A failed download is shared the same way with the icon, and the activity is
 * left open.
 */
package com.dordelix.utils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.l;
import com.sina.weibo.sdk.api.i;

final class WeiboShareCallback implements DownloadCallback {
	
	final WeiboShare owner;
	
	WeiboShareCallback(WeiboShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String imageUrl, byte[] bytes) {
		LoadingDialog.dismiss();
		i weiboMessage = new i();
		
		TextObject textObject = new TextObject();
		// Both fields were set by shareImage before the download began, giving text such as "Nice
		// #pic".
		textObject.g = owner.prefix + " " + owner.suffix;
		weiboMessage.a = textObject;
		
		final ImageObject imageObject = new ImageObject();
		
		if (bytes == null || bytes.length == 0) {
			imageObject.a(BitmapFactory.decodeResource(WeiboShare.activity.getResources(), R.drawable.ic_launcher));
		} else {
			Bitmap bitmap = CommonUtils.decodeScaledBytes(bytes);
			if (bitmap != null) {
				imageObject.a(bitmap);
			} else {
				imageObject.a(BitmapFactory.decodeResource(WeiboShare.activity.getResources(), R.drawable.ic_launcher));
			}
		}
		weiboMessage.b = imageObject;
		
		// 用transaction唯一标识一个请求
		l request = new l();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		
		// 发送请求消息到微博，唤起微博分享界面
		if (owner.api != null) {
			owner.api.a(request);
		}
	}
	
	@Override
	public void onError(String imageUrl, Exception e) {
		// Shared with the app icon, as when the picture has no bytes.
		onSuccess(imageUrl, null);
	}
	
}
