/*
 * Holds a grid cell's thumbnail and selected-mark views; PicAdapter keeps one in each cell's tag.
 */
package com.dordelix.view.widget;

import android.widget.ImageView;

/**
 * view holder of pic's item
 * 
 */
public final class PicViewHolder {
	public PicViewHolder(PicAdapter adapter) {
		this.adapter = adapter;
	}
	ImageView thumbnail;
	ImageView selectedMark;
	final PicAdapter adapter;
}
