/*
 * Supplies six rows of present history, inflating each row and caching its image and three text
 * views in a PresentHistoryViewHolder.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;

public final class PresentHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;

    public PresentHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The count does not depend on any data: always 6 rows.
        return 6;
    }

    @Override
    public final Object getItem(int position) {
        // Every position returns the boxed Integer 0.
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PresentHistoryViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_present_history, null);
            // The byte argument only selects PresentHistoryViewHolder's package-visible
            // constructor.
            holder = new PresentHistoryViewHolder(this, (byte) 0);
            holder.avatar = (ImageView) convertView.findViewById(R.id.flashview);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView2);
            holder.priceView = (TextView) convertView.findViewById(R.id.textView3);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView4);
            convertView.setTag(holder);
        } else {
            // Recycled rows are returned as they are; getView writes no data into the cached
            // views, so every row shows the layout's own content.
            convertView.getTag();
        }
        return convertView;
    }
}
