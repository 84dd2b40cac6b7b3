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
    final GiftRecordAdapter2 adapter;

    public RecordViewHolder(GiftRecordAdapter2 adapter) {
        this.adapter = adapter;
    }
}
