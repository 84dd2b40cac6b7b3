/*
 * Mutable holder of public fields with no behavior; callers read and write them directly.
 */
package com.dordelix.utils;

public final class InfoBundle {
	public String title;
	public String subtitle;
	public String url;
	public String imageUrl;
	public String summary;
	public int count;
	public String extra;
}
