/*
 * Holds a roaming row's name label and check icon, so RoamingAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.dordelix.ui.settings;

import android.widget.ImageView;
import android.widget.TextView;

public final class RoamingViewHolder {
    TextView nameView;
    ImageView iconView;
    final RoamingAdapter adapter;

    public RoamingViewHolder(RoamingAdapter adapter) {
        this.adapter = adapter;
    }
}
