/*
 * Holds the fee-percentage and balance text views of one gift dialog, which
 * SendGoldBeanDialog.update() fills in when account info arrives.
 */
package com.dordelix.ui.userinfo;

import android.widget.TextView;

public final class GiftViewHolder
{
    final SendGoldBeanDialog owner;
    TextView moneyView;
    TextView percentView;
    
    public GiftViewHolder(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
}
