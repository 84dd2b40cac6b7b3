/*
 * Feeds the gift picker list straight from the activity's gifts list, which is read on every call
 * rather than copied. Each row shows the gift name, a price label and an image that ImageFileCache
 * may fill in later. Whether a gift is selected is stored on each GiftItem and shown as the row
 * background. One GiftSelectListener handles clicks on every row and finds the gift through the
 * row view's id.
 */
package com.dordelix.ui.present;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftItem;
import com.dordelix.utils.ImageFileCache;

public final class GiftListAdapter extends BaseAdapter {
    final PresentGiftActivity activity;
    Context context;
    private LayoutInflater inflater;
    /**
     * A single listener serves all rows; it depends on getView setting each row view's id to its
     * position.
     */
    OnClickListener itemClickListener = new GiftSelectListener(this);

    public GiftListAdapter(PresentGiftActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        // A null or empty gifts list gives zero rows, so getView is never asked to read a missing
        // list.
        return (this.activity.gifts == null || this.activity.gifts.size() == 0) ? 0 : this.activity.gifts.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return fixed zeros; gifts are found by position in the activity's
        // list instead.
        return Integer.valueOf(0);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        GiftViewHolder holder = null;
        // A row is inflated and its child views cached in a GiftViewHolder tag only when no
        // recycled view is offered; recycled views reuse that tag.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.list_item_present_gift, null);
            holder = new GiftViewHolder(this);
            holder.giftImageView = (ImageView) view.findViewById(R.id.gift_img);
            holder.nameView = (TextView) view.findViewById(R.id.gift_name);
            holder.priceView = (TextView) view.findViewById(R.id.gift_price);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.layot_back);
            // Attached once per inflated view, since a recycled view keeps its listener.
            view.setOnClickListener(this.itemClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftViewHolder) convertView.getTag();
        }
        GiftItem gift = (GiftItem) this.activity.gifts.get(position);
        // A recycled view gets its id overwritten with the new position, which is how
        // GiftSelectListener knows which gift was tapped.
        view.setId(position);
        holder.nameView.setText(gift.name);
        // For a price of 10 the label is "(10", then the gift_adapter_jindou string, then ")".
        holder.priceView.setText(new StringBuilder("(").append(gift.price).append(this.context.getResources().getString(R.string.gift_adapter_jindou)).append(")").toString());
        // The default drawable shows until the image is cached; this broadcast action is the one
        // GiftImageReceiver listens for.
        ImageFileCache.showImageOrDefault(holder.giftImageView, R.drawable.gift_default, gift.imageUrl, "BROADCAST_DOWNLOAD_GIFTIMG");
        // Both branches set the background because a recycled row may still show the previous
        // row's selection.
        if (gift.selected) {
            holder.backLayout.setBackgroundResource(R.drawable.giftselected);
        } else {
            holder.backLayout.setBackgroundResource(R.color.onClick);
        }
        return view;
    }
}
