/*
 * Serializable pair of a text, initially empty, and a flag, initially false.
 */
package com.dordelix.model;

import java.io.Serializable;

public final class StringFlag implements Serializable
{
	public String text = "";
	public boolean enabled = false;
}
