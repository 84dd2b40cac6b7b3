/*
 * Caches the view references of one hot_news_adapter row, so HotNewsAdapter.getView can find them
 * through the row's tag instead of repeating findViewById. The adapter fills every field when it
 * inflates a row.
 */
package com.dordelix.ui.hot;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class HotNewsViewHolder {
    private HotNewsViewHolder(HotNewsAdapter adapter) {
        this.adapter = adapter;
        // There are three thread images and four channel tiles, each with an image and a text.
        // hotUserImages has four entries, but the adapter fills only indexes 0 to 2.
        hotThreadImages = new ImageView[3];
        hotUserImages = new ImageView[4];
        newItemLayouts = new LinearLayout[4];
        newItemImages = new ImageView[4];
        newItemTexts = new TextView[4];
    }

    TextView threadTitle;
    LinearLayout hotNewsLayout;
    ImageView hotNewsImage;
    TextView hotNewsText;
    LinearLayout hotThreadLayout;
    TextView hotThreadTitle;
    ImageView[] hotThreadImages;
    LinearLayout hotUserLayout;
    TextView hotUserTitle;
    ImageView hotUserTitleImage;
    ImageView[] hotUserImages;
    LinearLayout hotAskLayout;
    TextView hotAskTitle;
    ImageView hotAskTitleImage;
    ImageView hotAskImage;
    TextView hotAskText;
    LinearLayout hotNewLayout;
    LinearLayout[] newItemLayouts;
    ImageView[] newItemImages;
    TextView[] newItemTexts;
    final HotNewsAdapter adapter;

    HotNewsViewHolder(HotNewsAdapter adapter, byte unused) {
        this(adapter);
    }
}
