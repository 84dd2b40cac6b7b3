/*
 * Shows the tapped gift's name in a toast.
 */
package com.dordelix.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.GiftItem;
import com.dordelix.utils.ToastUtils;

final class GiftItemClickListener implements OnClickListener {
    final GiftPagerAdapter owner;

    GiftItemClickListener(GiftPagerAdapter giftPagerAdapter) {
        owner = giftPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        // instantiateItem sets the avatar id to the gift index; an id beyond gifts throws
        // IndexOutOfBoundsException.
        int id = view.getId();
        GiftItem gift = owner.gifts.get(id);
        ToastUtils.showToastReplacing(owner.activity, gift.name);
    }
}
