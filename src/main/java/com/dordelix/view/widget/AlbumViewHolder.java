/*
 * Holds the image, title and detail views of one album row, plus the adapter it was built with.
 */
package com.dordelix.view.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * view holder
 * 
 */
final class AlbumViewHolder {
	ImageView image;
	TextView title;
	TextView detail;
	final AlbumFolderAdapter adapter;

	AlbumViewHolder(AlbumFolderAdapter adapter) {
		this.adapter = adapter;
	}
}
