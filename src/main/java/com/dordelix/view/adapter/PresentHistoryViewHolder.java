/*
 * Holds one present-history row's image plus its title, price and time views. The byte constructor
 * forwards to the private one, which records the owner.
 */
package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PresentHistoryViewHolder {
    final PresentHistoryAdapter owner;
    ImageView avatar;
    TextView titleView;
    TextView priceView;
    TextView timeView;

    private PresentHistoryViewHolder(PresentHistoryAdapter ppesentHistoryAdaapter) {
        owner = ppesentHistoryAdaapter;
    }

    PresentHistoryViewHolder(PresentHistoryAdapter presentHistoryAdapter, byte unused) {
        this(presentHistoryAdapter);
    }
}
