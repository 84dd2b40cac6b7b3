/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which cannot be had here. It holds only
 * the members the app calls; WeChat counts as not installed, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

/** The WeChat API. */
public class e {

	/** The requests the app handed over to be sent, oldest first (what WeChat would have shown). */
	public static final List<j> sent = new ArrayList<j>();

	e() {
	}

	/** Registers the app id; false: WeChat is not installed. */
	public boolean a(String appId) {
		return false;
	}

	/** Sends a request; false: WeChat is not installed, nothing is sent. */
	public boolean a(j req) {
		sent.add(req);
		return false;
	}
}
