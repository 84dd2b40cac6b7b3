/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here. It holds only the
 * members the app calls; Weibo counts as not installed, so nothing is sent.
 */
package com.sina.weibo.sdk.api;

/** A message of one part: a = text. */
public class h {

	public TextObject a;

	public h() {
	}
}
