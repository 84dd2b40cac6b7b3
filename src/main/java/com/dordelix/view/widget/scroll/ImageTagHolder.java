package com.dordelix.view.widget.scroll;

import android.view.View;
import android.widget.ImageView;

/**
 * Kept as the tag of a full-screen picture: holds the ImageView and routes its single tap and
 * long press to the handlers the pager pages set.
 */
public final class ImageTagHolder {

	private final ImageView imageView;

	public ImageTagHolder(ImageView imageView) {
		this.imageView = imageView;
	}

	public final void setOnClickListener(View.OnClickListener listener) {
		imageView.setOnClickListener(listener);
	}

	public final void setClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public final void setLongClickListener(View.OnLongClickListener listener) {
		imageView.setOnLongClickListener(listener);
	}
}
