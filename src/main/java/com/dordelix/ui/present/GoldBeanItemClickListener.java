/*
 * Opens GiftGoldBeanActivity for the record whose index is the clicked view's id, passing that
 * record's uname as name and uid as uid.
 */
package com.dordelix.ui.present;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.GiftRecord;

final class GoldBeanItemClickListener implements OnClickListener {
    final GoldBeanAdapter adapter;

    GoldBeanItemClickListener(GoldBeanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The id must be a valid index into records, as set on the gift layouts by
        // GoldBeanAdapter.getView.
        int id = v.getId();
        Intent intent = new Intent(this.adapter.fragment.activity, GiftGoldBeanActivity.class);
        intent.putExtra("name", ((GiftRecord) this.adapter.fragment.records.get(id)).uname);
        intent.putExtra("uid", ((GiftRecord) this.adapter.fragment.records.get(id)).uid);
        this.adapter.fragment.activity.startActivity(intent);
    }
}
