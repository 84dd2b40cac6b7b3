/*
 * Caches a grid cell's image view, kept as the cell's tag for reuse.
 */
package com.dordelix.view;

import android.widget.ImageView;

final class ImageViewHolder {
	ImageView imageView;
	final ImageGridAdapter adapter;

	ImageViewHolder(final ImageGridAdapter imageGridAdapter) {
		adapter = imageGridAdapter;
	}
}
