/*
 * Completes a WeChat webpage share once thumbnail bytes are known, taking url, title, description
 * and timeline flag from its WeChatShare's fields. It closes the loading dialog, sends the request
 * and finishes the activity. A failed download shares with the app icon instead.
 */
package com.dordelix.utils.share;

import android.graphics.BitmapFactory;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.LoadingDialog;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j;

/**
 * 取得缩略图后，分享网页到微信好友或朋友圈
 * 
 */
final class WeChatShareCallback implements DownloadCallback {
	
	final WeChatShare owner;
	
	WeChatShareCallback(WeChatShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String url, byte[] bytes) {
		LoadingDialog.dismiss();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = owner.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = owner.title;
		// An empty description is left unset, unlike in shareWebpage, which copies any non-null
		// one.
		if (owner.description != null && !owner.description.equals("")) {
			msg.description = owner.description;
		}
		
		try {
			// Same 32768-byte rule as shareWebpage; an OutOfMemoryError while decoding the icon
			// just leaves the thumbnail unset, and the request is still sent.
			if (bytes == null || bytes.length == 0 || bytes.length >= 32768) {
				msg.thumbData = WeChatShare.bitmapToBytes(BitmapFactory.decodeResource(WeChatShare.activity.getResources(), R.drawable.ic_launcher));
			} else {
				msg.thumbData = bytes;
			}
		} catch (OutOfMemoryError e) {
			// 内存不足时不设置缩略图
		}
		j req = new j();
		req.a = WeChatShare.buildTransaction("webpage");
		req.b = msg;
		req.c_3 = owner.toTimeline ? 1 : 0;
		
		WeChatApiHolder.api.a(req);
		// 关闭分享
		WeChatShare.activity.finish();
	}
	
	@Override
	public void onError(String url, Exception e) {
		// Shared with the app icon as thumbnail, as when the picture has no bytes.
		onSuccess(url, null);
	}
	
}
