/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/** A response from WeChat: a = error code, 0 for success. */
public class b_2 {

	public int a;

	public b_2() {
	}
}
