/*
 * Sends text and image shares through a per-instance api object obtained from r.a, while the
 * activity is kept in a static field shared with WeiboShareCallback. An image comes from a cached
 * file, caller bytes or the app icon. When the cached file is missing, it is downloaded under a
 * loading dialog, and WeiboShareCallback sends the request afterwards using the prefix and suffix
 * saved here. WeiboDismissListener cancels that download if the dialog closes.
 */
package com.dordelix.utils.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.task.ImageDownloadTask;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.l;
import com.sina.weibo.sdk.api.a.r;

/**
 * 新浪微博分享类
 */
public final class WeiboShare {
	
	static Activity activity = null;
	// 缓存中没有图片时，用于下载待分享的图片
	ImageDownloadTask imageTask;
	String prefix;
	String suffix;
	
	// 微博API
	i api = null;
	
	// 初始化
	public WeiboShare(Activity activity) {
		WeiboShare.activity = activity;
		// api always starts null for a new instance, so each constructor call obtains a fresh one.
		if (api == null) {
			api = r.a(activity, "");
		}
	}
	
	// 注册app
	public final void registerApp() {
		if (api == null) {
			api = r.a(activity, "");
		}
		api.a();
	}
	
	public final i getApi() {
		if (api == null) {
			api = r.a(activity, "");
		}
		return api;
	}
	
	DownloadCallback imageCallback = new WeiboShareCallback(this);
	DialogInterface.OnDismissListener dismissListener = new WeiboDismissListener(this);
	
	/**
	 * 从资源图片或网络文件或 图片url 中分享
	 */
	public final void shareImage(String prefix, final String localPath, final byte[] fileBytes, final boolean isLocal, final String suffix) {
		// Both parts are required; if either is null, nothing is sent and no state changes.
		if (prefix == null || suffix == null) {
			return;
		}
		// 下载图片后的回调读取 prefix 和 suffix
		this.prefix = prefix;
		this.suffix = suffix;
		com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
		
		final ImageObject imageObject;
		
		if (prefix != null) {
			TextObject textObject = new TextObject();
			// The text is both parts joined by one space, so "Nice" and "#pic" give "Nice #pic".
			textObject.g = prefix + " " + suffix;
			weiboMessage.a = textObject;
		}
		if (isLocal) {
			Bitmap bmp = ImageFileCache.loadCachedFile(localPath);
			// With no cached bitmap, the image is downloaded instead and the callback sends; the
			// message built so far is discarded.
			if (bmp == null) {
				// 从网络文件中分享
				imageTask = new ImageDownloadTask(localPath, null);
				imageTask.addCallback(imageCallback);
				LoadingDialog.show(activity, activity, 0, false);
				LoadingDialog.dialog.setOnDismissListener(dismissListener);
				// started once the dialog is up: a quick download closes it in its callback
				imageTask.start();
				return;
			}
			
			imageObject = new ImageObject();
			imageObject.a(bmp);
		} else {
			imageObject = new ImageObject();
			// 从传入的图片数据或应用资源分享
			if (fileBytes == null || fileBytes.length == 0) {
				imageObject.a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
			} else {
				Bitmap bitmap = CommonUtils.decodeScaledBytes(fileBytes);
				if (bitmap != null) {
					imageObject.a(bitmap);
					weiboMessage.b = imageObject;
				} else {
					imageObject.a(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
				}
			}
		}
		weiboMessage.b = imageObject;
		
		// 用transaction唯一标识一个请求
		l request = new l();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		
		// 发送请求消息到微博，唤起微博分享界面
		if (api != null) {
			api.a(request);
		}
		
	}
	
	// 纯文本分享，不含图片
	public final void shareText(String text) {
		// Only null is rejected; an empty string is still sent.
		if (text == null) {
			return;
		}
		
		com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
		
		TextObject textObject = new TextObject();
		textObject.g = text;
		weiboMessage.a = textObject;
		
		com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		
		if (api != null) {
			api.a(request);
		}
	}
	
}
