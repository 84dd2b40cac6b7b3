/*
 * A plain holder whose index starts at -1, with empty strings and level zero.
 */
package com.dordelix.model;

public final class DraftHolder {
	public String detail;
	public int index;
	public int level;
	public boolean selected;
	public String text;

	public DraftHolder() {
		this.text = "";
		this.index = -1;
		this.detail = "";
		this.level = 0;
	}
}
