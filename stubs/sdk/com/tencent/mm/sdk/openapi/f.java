/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/** Receives WeChat's requests and responses. */
public interface f {

	/** A response to a sent request. */
	void a(b_2 resp);

	/** A request from WeChat. */
	void a();
}
