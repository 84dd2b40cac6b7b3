/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here. It holds only the
 * members the app calls; Weibo counts as not installed, so nothing is sent.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;

/** Factory of the Weibo share API. */
public class r {

	private r() {
	}

	public static i a(Context context, String appKey) {
		return new i();
	}
}
