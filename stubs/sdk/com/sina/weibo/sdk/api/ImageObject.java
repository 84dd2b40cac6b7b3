/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here. It holds only the
 * members the app calls; Weibo counts as not installed, so nothing is sent.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** A shared image. */
public class ImageObject {

	private Bitmap bitmap;

	public ImageObject() {
	}

	/** Sets the image. */
	public void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
