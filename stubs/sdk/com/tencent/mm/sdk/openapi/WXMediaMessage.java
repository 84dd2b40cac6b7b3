/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/** A message to share: title, description, thumbnail bytes and the shared object. */
public class WXMediaMessage {

	/** A shared object (a web page or a text). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
