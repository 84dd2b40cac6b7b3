/*
 * Serializable value holder for one share: its type, text, title, links, thumbnail bytes and
 * caching flag.
 */
package com.dordelix.utils.share;

import java.io.Serializable;

public final class ShareInfo implements Serializable {
	public int type;
	public String text;
	public String title;
	public String url;
	public String imageUrl;
	public byte[] thumbnail;
	public boolean cacheEnabled;
}
