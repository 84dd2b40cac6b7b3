/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here. It holds only the
 * members the app calls; Weibo counts as not installed, so nothing is sent.
 */
package com.sina.weibo.sdk.api.a;

import java.util.ArrayList;
import java.util.List;

/** The Weibo share API. */
public class i {

	/** The requests (l or j) the app handed over to be sent, oldest first (what Weibo would have shown). */
	public static final List<Object> sent = new ArrayList<Object>();

	i() {
	}

	/** Registers the app; false: Weibo is not installed. */
	public boolean a() {
		return false;
	}

	/** Sends a message of several parts; false: Weibo is not installed, nothing is sent. */
	public boolean a(l request) {
		sent.add(request);
		return false;
	}

	/** Sends a message of one part; false: Weibo is not installed, nothing is sent. */
	public boolean a(j request) {
		sent.add(request);
		return false;
	}
}
