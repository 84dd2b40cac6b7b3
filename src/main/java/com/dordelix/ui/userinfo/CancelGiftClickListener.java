/*
 * Cancel button of the gold-bean dialog; it calls the input callback's first state, which hides
 * the keyboard and dismisses the dialog.
 */
package com.dordelix.ui.userinfo;

import android.view.View;

final class CancelGiftClickListener implements View.OnClickListener
{
    final SendGoldBeanDialog owner;
    
    CancelGiftClickListener(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    public final void onClick(final View view) {
        owner.inputCallback.onFirstState();
    }
}
