/*
 * Plain holder for a name string and a value string, both starting null.
 */
package com.dordelix.model;

public final class KeyValue
{
	public String name;
	public String value;
	
	public KeyValue()
	{
	}
}
