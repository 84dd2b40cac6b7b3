/*
 * Caches one suggestion row's views and its list position. SuggestAdapter uses it to rebind a
 * recycled row, and SuggestItemClickListener uses it to map a tapped view back to its Contact.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SuggestViewHolder {
    public ImageView icon;
    TextView nameView;
    int position;
    View layoutTop;
    TextView typeView;
    final SuggestAdapter adapter;

    public SuggestViewHolder(SuggestAdapter paramSuggestAdapter) {
        this.adapter = paramSuggestAdapter;
    }
}
