/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Factory of the WeChat API. */
public class n {

	private n() {
	}

	public static e a(Context context, String appId) {
		return new e();
	}
}
