/*
 * An Item subclass that adds a long timestamp field to each item.
 */
package com.dordelix.model;

public final class TimedItem extends Item {
	public long timestamp;
}
