/*
 * Shows DiscoveryMoreMainActivity's entries as cells with a name and an icon, recycling cells
 * through DiscoveryMainViewHolder. Every cell shares one DiscoveryMainClickListener and uses its
 * position as the view id, which the listener uses to look the entry back up. Icons load through
 * ImageFileCache with a default drawable and the same action string that DiscoveryRefreshReceiver
 * handles.
 */
package com.dordelix.ui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

public final class DiscoveryMainAdapter extends BaseAdapter {

	Context context;
	final DiscoveryMoreMainActivity activity;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;

	public final int getCount() {
		if (activity.entries == null) {
			return 0;
		} else if (activity.entries.size() == 0) {
			return 0;
		} else {
			return activity.entries.size();
		}
	}

	public final Object getItem(int position) {
		return 0;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		View view;
		DiscoveryMainViewHolder viewHolder = null;

		if (convertView == null) {
			view = inflater.inflate(R.layout.discoveradapteritem, null);
			viewHolder = new DiscoveryMainViewHolder(this);

			viewHolder.image = (ImageView) view.findViewById(R.id.flashview);
			viewHolder.title = (TextView) view.findViewById(R.id.textView1);
			// The listener is attached only when a cell is first inflated; recycled cells keep it.
			view.setOnClickListener(clickListener);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (DiscoveryMainViewHolder) convertView.getTag();
		}

		DiscoveryEntry entry = activity.entries.get(position);
		// Reset on every bind, because the click listener reads this id as the index into entries
		// and a recycled cell may have held another position.
		view.setId(position);
		viewHolder.title.setText(entry.name);

		ImageFileCache.showImageOrDefault(viewHolder.image,
				R.drawable.gift_default, entry.icon,
				"BROADCAST_REFRESH_DISCOVER");

		return view;
	}

	public DiscoveryMainAdapter(DiscoveryMoreMainActivity discoveryMoreMainActivity, Context context1) {
		super();
		activity = discoveryMoreMainActivity;
		clickListener = new DiscoveryMainClickListener(this);
		context = context1;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}
