/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/** A shared text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	public WXTextObject() {
	}
}
