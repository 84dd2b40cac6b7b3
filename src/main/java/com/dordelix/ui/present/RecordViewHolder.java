/*
 * Caches the child views of a gift record row for GoldBeanAdapter: two parallel sets named In and
 * Out (name, time, avatar, layout, gift image, gift name), plus a single inoutView.
 */
package com.dordelix.ui.present;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RecordViewHolder {
    TextView inNameView;
    TextView inTimeView;
    ImageView headInView;
    TextView outNameView;
    TextView outTimeView;
    ImageView headOutView;
    LinearLayout giftInLayout;
    LinearLayout giftOutLayout;
    ImageView giftImgOutView;
    ImageView giftImgInView;
    TextView giftNameInView;
    TextView giftNameOutView;
    TextView inoutView;
    final GoldBeanAdapter adapter;

    public RecordViewHolder(GoldBeanAdapter adapter) {
        this.adapter = adapter;
    }
}
