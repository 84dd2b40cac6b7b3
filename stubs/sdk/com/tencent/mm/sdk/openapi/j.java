/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/** Send-message request: a = transaction, b = message, c_3 = scene (0 friend, 1 timeline). */
public class j {

	public String a;
	public WXMediaMessage b;
	public int c_3;

	public j() {
	}
}
