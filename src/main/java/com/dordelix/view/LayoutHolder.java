/*
 * Mutable holder for one set of left, top, right and bottom coordinates, tied to its Layoutr
 * owner.
 */
package com.dordelix.view;

/**
 * Layoutr 使用的位置数据
 *
 */
final class LayoutHolder {
	final Layoutr owner;
	int left;
	int top;
	int right;
	int bottom;

	private LayoutHolder(Layoutr owner) {
		this.owner = owner;
	}

	LayoutHolder(Layoutr owner, byte unused) {
		this(owner);
	}
}
