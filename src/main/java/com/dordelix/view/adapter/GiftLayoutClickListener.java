/*
 * Opens GoldBeanAndPresentActivity from a gift page; GiftPagerAdapter attaches it only when
 * showLinks is true.
 */
package com.dordelix.view.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.ui.present.GoldBeanAndPresentActivity;

final class GiftLayoutClickListener implements OnClickListener {
    final GiftPagerAdapter owner;

    GiftLayoutClickListener(GiftPagerAdapter giftPagerAdapter) {
        owner = giftPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.activity, GoldBeanAndPresentActivity.class);
        // Passes the integer extra No with value 1 for the started activity to read.
        intent.putExtra("No", 1);
        owner.activity.startActivity(intent);
    }
}
