/*
 * Holds a key string and a value string, both explicitly null at first.
 */
package com.dordelix.model;

public final class NamePair
{
	public String key = null;
	public String value = null;
}
