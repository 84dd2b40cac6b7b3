/*
 * A serializable label with enabled and pending flags, both starting false.
 */
package com.dordelix.model;

import java.io.Serializable;

public final class ToggleState implements Serializable {
	public String label;
	public boolean enabled;
	public boolean pending;

	public ToggleState() {
		this.enabled = false;
		this.pending = false;
	}
}
