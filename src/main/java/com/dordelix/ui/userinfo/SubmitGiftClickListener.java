/*
 * OK button of the gold-bean dialog: passes the amount field's current text to the input
 * callback's second state, which checks and sends it.
 */
package com.dordelix.ui.userinfo;

import android.view.View;

final class SubmitGiftClickListener implements View.OnClickListener
{
    final SendGoldBeanDialog owner;
    
    SubmitGiftClickListener(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    public final void onClick(final View view) {
        owner.inputCallback.onSecondState(owner.contentView.getText().toString());
    }
}
