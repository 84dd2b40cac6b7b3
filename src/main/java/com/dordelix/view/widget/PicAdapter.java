/*
 * Grid adapter over the picker activity's items list; each cell shows a thumbnail and a selected
 * mark. Thumbnails come from the shared bitmap cache. On a miss, the cell shows the placeholder
 * and an ImageLoadTask is started for that path. The adapter writes to the activity's state: it
 * sets the placeholder when built and count on each getCount. Recycled cells keep their
 * PicViewHolder in the view tag.
 */
package com.dordelix.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

public final class PicAdapter extends BaseAdapter {
	
	final PickMultplePicActivity activity;
	Context context;
	LayoutInflater inflater;

	public PicAdapter(PickMultplePicActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.load_image);
		// The placeholder is stored on the activity, whose onDestroy recycles its bitmap.
		activity.placeholder = new BitmapDrawable(this.context.getResources(), bitmap);
	}

	@Override
	public int getCount() {
		if (activity.items == null)
			return 0;
		// Also keeps activity.count equal to the current list size.
		activity.count = activity.items.size();
		return activity.count;
	}

	@Override
	public Object getItem(int pos) {
		// Item and id are always 0; cells are told apart by the view id set in getView.
		return 0;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picitem, null);
			holder = new PicViewHolder(this);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.picimageView1);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.picimageView2);
			// The listener is attached once per new cell; PicToggleListener finds the item through
			// the cell's id.
			convertView.setOnClickListener(activity.itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (PicViewHolder) convertView.getTag();
		}
		// Set on every call, because a recycled cell may last have shown a different position.
		convertView.setId(position);
		if (activity. items== null || position < 0
				|| position >= activity.items.size()) {
			return convertView;
		}
		PicItem picItem = activity.items.get(position);
		if (picItem == null) {
			return convertView;
		}
		Bitmap b = ImageFileCache.getCachedBitmap(picItem.path);

		if (b == null) {
			// The placeholder is centered without cropping, while real thumbnails below are
			// cropped to fill the cell.
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (activity.placeholder != null) {
				holder.thumbnail.setImageDrawable(activity.placeholder);
			}
			new ImageLoadTask(activity, holder.thumbnail, position).execute(picItem.path);
		} else {
			holder.thumbnail.setImageBitmap(b);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		if (picItem.selected) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectedMark.setVisibility(View.GONE);
		}
		return convertView;
	}

}
