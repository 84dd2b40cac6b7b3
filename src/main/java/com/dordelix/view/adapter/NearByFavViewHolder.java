/*
 * Caches one nearby-favourite row's views, including the follow toggle's layout, icon and text, so
 * NearByFavAdapter.getView finds them once per inflation.
 */
package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NearByFavViewHolder {
    ImageView avatar;
    TextView nameView;
    TextView contentView;
    LinearLayout followLayout;
    TextView followText;
    ImageView followImage;
    ImageView levelIcon;
    ImageView priceIcon;
    ImageView genderIcon;
    ImageView ageIcon;
    TextView tagView;
    final NearByFavAdapter owner;

    public NearByFavViewHolder(NearByFavAdapter nearByFavAdapter) {
        owner = nearByFavAdapter;
    }
}
