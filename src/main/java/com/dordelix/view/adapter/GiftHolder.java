/*
 * Binds one of a gift page's five slots to its views and to its absolute gift index, which is
 * position times five plus slot.
 */
package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GiftHolder {
    final GiftPagerAdapter owner;
    public int index;
    public ImageView avatar;
    public TextView nameView;
    public TextView contentView;
    public LinearLayout layout;

    public GiftHolder(GiftPagerAdapter giftPagerAdapter) {
        owner = giftPagerAdapter;
    }
}
