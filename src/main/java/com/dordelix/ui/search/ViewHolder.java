/*
 * Caches one row's child views so that getView looks them up only once for each inflated view, and
 * holds the row position that ItemClickListener reads.
 */
package com.dordelix.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView avatar;
    TextView memberCount;
    LinearLayout itemLayout;
    TextView nameText;
    TextView addressText;
    TextView contentText;
    ImageView isinImg;
    TextView isinText;
    LinearLayout isinLayout;
    ImageView followImg;
    ImageView followButtonImg;
    TextView followText;
    TextView followButtonText;
    LinearLayout followButtonLayout;
    TextView typeText;
    View topLayout;
    LinearLayout commendLayout;
    TextView noMatchText;
    RelativeLayout noMatchBack;
    ImageView prImg;
    ImageView levelBadgeImg;
    ImageView genderImg;
    ImageView levelImg;
    /**
     * Set to the bound row index on every bind; ItemClickListener ignores it when it falls outside
     * items.
     */
    public int position;
    LinearLayout followLayout;
    /**
     * Several pairs of these fields are filled from the same view id, so each pair refers to a
     * single view.
     */
    LinearLayout userInfoLayout;
    LinearLayout userInfoExtraLayout;

    final SearchResultAdapter adapter;

    public ViewHolder(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }
}
