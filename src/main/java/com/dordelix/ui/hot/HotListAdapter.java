/*
 * Binds the owning HotListActivity's items list to the rows of the hot list. The adapter holds no
 * data of its own: getCount and getView read listActivity.items on every call, so changes to that
 * list show on the next refresh. Rows reuse views through an ItemViewHolder stored as the view
 * tag, and images load through ImageFileCache with one shared callback.
 */
package com.dordelix.ui.hot;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.HotItem;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;

public final class HotListAdapter extends BaseAdapter {
    Activity context;
    final HotListActivity listActivity;
    private LayoutInflater inflater;
    /**
     * One callback serves all rows; its success handler posts work to the UI thread.
     */
    DownloadCallback imageCallback = new ImageLoadCallback(this);

    public HotListAdapter(HotListActivity activity, Activity c) {
        listActivity = activity;

        this.context = c;
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        // A null list counts as empty, so no rows show before data arrives.
        return listActivity.items != null ? listActivity.items.size() : 0;
    }

    /**
     * getItem and getItemId return null and 0; the click listener reads the activity's list by
     * position instead.
     */
    public final Object getItem(int p1) {
        return null;
    }

    public final long getItemId(int p1) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // A row view is inflated only when none is recycled; later calls reuse the holder kept
            // in the tag.
            convertView = inflater.inflate(R.layout.hotlist_adapter, null);
            holder = new ItemViewHolder(this);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.hotlist_count);
            holder.icon = (ImageView) convertView.findViewById(R.id.hotlist_img);
            holder.infoView = (TextView) convertView.findViewById(R.id.hotlist_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.hotlist_title);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        HotItem item = listActivity.items.get(position);

        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.countText);
        // An empty imageUrl hides the icon, so a recycled row does not keep showing an earlier
        // image; imageUrl must not be null here.
        if (!item.imageUrl.equals("")) {
            ImageFileCache.showImageWithCallback(holder.icon, R.drawable.load_image, item.imageUrl, imageCallback);
            holder.icon.setVisibility(android.view.View.VISIBLE);
        } else {
            holder.icon.setVisibility(android.view.View.GONE);
        }
        // The time is shown relative to now, formatted by TimeUtils.
        holder.infoView.setText(TimeUtils.formatRelativeTime(context, item.time));

        return convertView;
    }

}
