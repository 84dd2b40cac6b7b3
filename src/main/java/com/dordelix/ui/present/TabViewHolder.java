/*
 * Holds a tab's title view and tabViews array; it is set as the tag of the tab's custom view and
 * read by TabPageChangeListener.
 */
package com.dordelix.ui.present;

import android.widget.TextView;

public final class TabViewHolder {
    TextView titleView;
    TextView[] tabViews;
    final GoldBeanAndPresentActivity activity;

    public TabViewHolder(GoldBeanAndPresentActivity activity) {
        this.activity = activity;
    }
}
