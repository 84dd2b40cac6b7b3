/*
 * Caches the views of one blacklist row, so BlackListAdapter.getView looks them up once per
 * inflation and rebinds them on reuse.
 */
package com.dordelix.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class BlackListViewHolder {
    final BlackListAdapter owner;
    ImageView avatar;
    TextView nameView;
    TextView contentView;
    TextView statusView;
    ImageView genderIcon;
    ImageView ageIcon;
    ImageView levelIcon;
    ImageView priceIcon;
    Button followButton;

    public BlackListViewHolder(BlackListAdapter blackListAdapter) {
        owner = blackListAdapter;
    }
}
