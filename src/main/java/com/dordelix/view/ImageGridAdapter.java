/*
 * Shows chosen image files as a grid of scaled bitmaps, followed by an add cell with the addpic
 * drawable. getCount and getView share one rule: the cell whose position equals the list size is
 * the add cell. At nine images that position is no longer counted, so the grid holds only
 * pictures.
 */
package com.dordelix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.CommonUtils;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
	public ArrayList<String> imagePaths;
	Context context;
	private LayoutInflater inflater;

	public ImageGridAdapter(final Context context,
			final ArrayList<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// One extra cell for the "add" button until nine images are chosen
	@Override
	public final int getCount() {
		// A null or empty list gives a single cell, which getView draws as the add cell.
		if (imagePaths == null || imagePaths.size() == 0) {
			return 1;
		} else if (imagePaths.size() == 9) {
			return 9;
		} else {
			return imagePaths.size() + 1;
		}
	}

	@Override
	public final Object getItem(int position) {
		// Returns the boxed position, not the path.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ImageViewHolder ivh = null;
		if (view == null) {
			ivh = new ImageViewHolder(this);
			view = inflater
					.inflate(R.layout.mydiaryaddimage, null);
			ivh.imageView = (ImageView) view.findViewById(R.id.flashview);
			view.setTag(ivh);
		} else {
			ivh = (ImageViewHolder) view.getTag();
		}
		// With three paths, positions 0 to 2 decode files and position 3 shows the add icon.
		if (imagePaths == null || position == imagePaths.size()) {
			ivh.imageView.setImageResource(R.drawable.addpic);
		} else {
			// Every bind decodes the file again, passing 200 as both target dimensions to the
			// scaling helper.
			ivh.imageView.setImageBitmap(CommonUtils.decodeFileScaled(imagePaths.get(position), 200.0F, 200.0F));
		}
		view.setTag(ivh);
		return view;
	}
}
