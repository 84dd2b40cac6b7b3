/*
 * Holds the views of one list_item_userlist row. HotUserListAdapter fills them once when the row
 * is inflated, then reuses them through the row's tag.
 */
package com.dordelix.ui.hot;

import android.widget.ImageView;
import android.widget.TextView;

final class HotUserViewHolder {
    HotUserViewHolder(HotUserListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    ImageView avatar;
    TextView statusText;
    TextView nameText;
    TextView signText;
    ImageView sexImage;
    ImageView gradeImage;
    ImageView characterImage;
    ImageView constellationImage;
    final HotUserListAdapter adapter;
}
