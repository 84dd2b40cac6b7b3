/*
 * Runs 500 ms after the gift dialog is built; asks the input method to show the soft keyboard for
 * the amount field, then also toggles it.
 */
package com.dordelix.ui.userinfo;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
    final SendGoldBeanDialog owner;
    
    ShowKeyboardRunnable(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        final InputMethodManager inputMethodManager = (InputMethodManager)owner.contentView.getContext().getSystemService("input_method");
        inputMethodManager.showSoftInput(owner.contentView, 2);
        inputMethodManager.toggleSoftInput(2, 1);
    }
}
