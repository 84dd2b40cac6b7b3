/*
 * Turns DiscoverMoreActivity's items into list rows that show each item's subject. It reads
 * activity.items on every call, so replacing that list and calling notifyDataSetChanged is enough
 * to refresh the rows. Rows are recycled, and each keeps its holder as the view tag.
 */
package com.dordelix.ui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.DiscoverItem;

public final class DiscoverMoreAdapter extends BaseAdapter {
	final DiscoverMoreActivity activity;

	LayoutInflater inflater;

	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (activity.items == null || activity.items.size() == 0)
			return 0;
		else {
			return activity.items.size();
		}
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view;
		DiscoverMoreViewHolder viewHolder = null;
		// Only new rows are inflated and looked up; a recycled row already carries its holder in
		// its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.discoveradapter, null);
			viewHolder = new DiscoverMoreViewHolder(this);
			viewHolder.title = (TextView) view.findViewById(R.id.thread);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (DiscoverMoreViewHolder) view.getTag();
		}

		DiscoverItem discoverItem = activity.items.get(position);
		// The row id is reset to its position on every bind, because a recycled row may have shown
		// another position.
		view.setId(position);

		viewHolder.title.setText(discoverItem.subject);

		return view;
	}

	public DiscoverMoreAdapter(DiscoverMoreActivity discoverMoreActivity) {
		super();
		activity = discoverMoreActivity;
		// The inflater comes from the activity's own activity field, so that field must be set
		// before the adapter is built.
		inflater = (LayoutInflater) activity.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}
