/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here. It holds only the
 * members the app calls; Weibo counts as not installed, so nothing is sent.
 */
package com.sina.weibo.sdk.api.a;

/** Request with a message of several parts: a = transaction, b = message. */
public class l {

	public String a;
	public com.sina.weibo.sdk.api.i b;

	public l() {
	}
}
