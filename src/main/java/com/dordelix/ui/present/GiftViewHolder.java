/*
 * Caches a gift row's child views so that GiftListAdapter can rebind recycled rows without looking
 * them up again.
 */
package com.dordelix.ui.present;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GiftViewHolder {
    ImageView giftImageView;
    TextView nameView;
    TextView priceView;
    RelativeLayout backLayout;
    final GiftListAdapter adapter;

    public GiftViewHolder(GiftListAdapter adapter) {
        this.adapter = adapter;
    }
}
