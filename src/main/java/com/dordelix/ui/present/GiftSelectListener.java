/*
 * Makes the tapped gift the only selected one: the row view's id gives its position, every other
 * gift is deselected, and the list is redrawn.
 */
package com.dordelix.ui.present;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.GiftItem;

final class GiftSelectListener implements OnClickListener {
    final GiftListAdapter adapter;

    GiftSelectListener(GiftListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int len = this.adapter.activity.gifts.size();
        for (int i = 0; i < len; i++) {
            if (i == v.getId()) {
                // Tapping a gift that is already selected leaves it selected, so nothing toggles
                // it off.
                if (!((GiftItem) this.adapter.activity.gifts.get(i)).selected) {
                    ((GiftItem) this.adapter.activity.gifts.get(i)).selected = true;
                }
            } else {
                ((GiftItem) this.adapter.activity.gifts.get(i)).selected = false;
            }
        }
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
