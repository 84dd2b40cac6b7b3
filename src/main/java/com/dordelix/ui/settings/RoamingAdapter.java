/*
 * List adapter for the roaming screen that draws one row per RoamingItem in RoamingActivity.items.
 * Rows read the activity's list directly, so callers change items and call notifyDataSetChanged
 * instead of passing data to the adapter. All rows share one RoamingItemClickListener, which
 * learns the tapped position from the row's view id.
 */
package com.dordelix.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;

public final class RoamingAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    final RoamingActivity activity;
    /**
     * A single listener serves all rows; it finds the row through View.getId, which getView sets
     * to the position.
     */
    View.OnClickListener itemClickListener = new RoamingItemClickListener(this);

    public RoamingAdapter(RoamingActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list and an empty list both give 0 rows.
        if (activity.items != null && activity.items.size() != 0) {
            return activity.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        // Items are read from activity.items directly, not through getItem or getItemId.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RoamingViewHolder holder = null;
        // New rows are inflated and their holder is stored as the view tag. Recycled rows reuse
        // that holder, so findViewById runs once per row view.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.roaming_adapter, null);
            holder = new RoamingViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.textView1);
            holder.iconView = (ImageView) view.findViewById(R.id.ImageView);
            view.setOnClickListener(this.itemClickListener);
            view.setTag(holder);
        } else {
            holder = (RoamingViewHolder) view.getTag();
        }
        // The id is set on every bind because a recycled view may have shown another position.
        view.setId(position);
        RoamingItem item = activity.items.get(position);
        String name = item.name;
        if (name != null) {
            // Only the displayed text swaps '|' for ',', so a stored name "A|B" shows as "A,B"
            // while the item keeps the original.
            name = name.replace("|", ",");
        }
        holder.nameView.setText(name);
        // Both branches set the colour and the icon visibility, so a recycled row never keeps the
        // look of its previous item.
        if (item.selected) {
            holder.nameView.setTextColor(activity.yellowColor);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(activity.settingTextColor);
        }
        return view;
    }
}
