/*
 * A serializable base item with a title, a message and two flags.
 */
package com.dordelix.model;

import java.io.Serializable;

public class Item implements Serializable {
	public String title;
	public boolean selected;
	public boolean success;
	public String message;

	public Item() {
		this.selected = false;
	}
}
