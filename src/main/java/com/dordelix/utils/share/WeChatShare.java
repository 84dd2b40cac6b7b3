/*
 * Sends webpage and text shares through WeChatApiHolder.api. A webpage thumbnail comes from caller
 * bytes, the app icon, a cached file or a download. For the last two, the share details are kept
 * in fields for WeChatShareCallback, which sends later. A loading dialog covers a download, and
 * WeChatDismissListener cancels the download if the dialog closes. Construct an instance first,
 * because the static activity must be set before WeChatApiHolder loads.
 */
package com.dordelix.utils.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.task.ImageDownloadTask;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享相关操作
 * 
 */
public final class WeChatShare {
	
	/**
	 * Shared by every instance and by the callback and dismiss classes; the latest constructor
	 * call wins.
	 */
	static Activity activity = null;
	
	// 下载缩略图后分享时使用
	String url;
	String title;
	String description;
	boolean toTimeline;
	ImageDownloadTask imageTask;
	
	public WeChatShare(Activity activity) {
		WeChatShare.activity = activity;
	}
	
	public static void registerApp() {
		WeChatApiHolder.api.a("");
	}
	
	public static e getApi() {
		return WeChatApiHolder.api;
	}
	
	DownloadCallback imageCallback = new WeChatShareCallback(this);
	DialogInterface.OnDismissListener dismissListener = new WeChatDismissListener(this);
	
	/**
	 * 分享网页
	 *
	 */
	public final void shareWebpage(String url, String title, String description, String localPraTag, byte[] fileBytes, boolean isLocalRes, boolean toTimeline) {
		// An OutOfMemoryError anywhere below, such as while decoding the icon, drops the share
		// silently and leaves the activity open.
		try {
			// 默认图片
			byte[] defaultBytes = bitmapToBytes(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
			WXWebpageObject webpage = new WXWebpageObject();
			
			// A null or empty url ends the call with no request and leaves the activity open.
			if (url == null || url.equals("")) {
				return;
			}
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (title != null) {
				msg.title = title;
			}
			if (description != null) {
				msg.description = description;
			}
			
			// 是否读取本地缓存或网络图片作为缩略图
			if (isLocalRes) {
				// An empty tag means there is no picture to load, so the icon is used and the
				// request is sent below.
				if (localPraTag == null || localPraTag.equals("")) {
					// url 不存在图片时，采用默认图片
					msg.thumbData = defaultBytes;
				} else {
					
					// Saved for WeChatShareCallback, which builds the request from these fields
					// rather than from the arguments.
					this.url = url;
					this.title = title;
					this.description = description;
					this.toTimeline = toTimeline;
					
					byte[] bytes = ImageFileCache.readFileBytes(localPraTag);
					// A cache hit calls the callback at once, so the request goes out and the
					// activity finishes before this method returns.
					if (bytes != null) {
						// 使用已缓存的缩略图
						imageCallback.onSuccess(localPraTag, bytes);
					} else {
						// 从网络文件中分享
						imageTask = new ImageDownloadTask(localPraTag, null);
						imageTask.addCallback(imageCallback);
						LoadingDialog.show(activity, activity, 0, false);
						LoadingDialog.dialog.setOnDismissListener(dismissListener);
						// started once the dialog is up: a quick download closes it in its callback
						imageTask.start();
					}
					// In both cases the callback sends the request, so the common send code below
					// must be skipped.
					return;
				}
			} else {
				// Caller bytes are used only when they are 1 to 32767 long; for example, 20000
				// bytes are kept, while 40000 bytes or none fall back to the icon.
				if (fileBytes == null || fileBytes.length == 0 || fileBytes.length >= 32768) {
					msg.thumbData = defaultBytes;
				} else {
					msg.thumbData = fileBytes;
				}
			}
			j req = new j();
			req.a = buildTransaction("webpage");
			req.b = msg;
			req.c_3 = toTimeline ? 1 : 0;
			
			WeChatApiHolder.api.a(req);
			// 关闭分享
			activity.finish();
		} catch (OutOfMemoryError e) {
			// 内存不足时放弃分享
		}
	}
	
	/**
	 * 分享纯文字
	 * 
	 */
	public static void shareText(String text, boolean toTimeline) {
		WXTextObject textObj = new WXTextObject();
		// Unlike shareWebpage, this never finishes the activity; null or empty text sends nothing.
		if (text == null || text.equals("")) {
			return;
		}
		textObj.text = text;
		WXMediaMessage mMediaMsg = new WXMediaMessage();
		mMediaMsg.mediaObject = textObj;
		mMediaMsg.description = text;
		j req = new j();
		req.a = buildTransaction("text");
		req.b = mMediaMsg;
		req.c_3 = toTimeline ? 1 : 0;
		WeChatApiHolder.api.a(req);
	}
	
	/**
	 * 将图片格式转为字节流
	 *
	 * @param bitmap
	 *            待转换的图片
	 * @return 已转换的字节流
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		// Recycles the given bitmap, so the caller must not use it afterwards.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		bitmap.recycle();
		byte[] bv = os.toByteArray();
		try {
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bv;
		
	}
	
	static String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, so "text" at 12345 ms gives "text12345"; a
		// null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
}
