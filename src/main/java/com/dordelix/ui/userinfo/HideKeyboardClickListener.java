/*
 * Tapping the gift dialog's background layout hides the soft keyboard opened for the amount field,
 * using that field's window token.
 */
package com.dordelix.ui.userinfo;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener
{
    final SendGoldBeanDialog owner;
    
    HideKeyboardClickListener(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    public final void onClick(final View view) {
        ((InputMethodManager)owner.contentView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(owner.contentView.getWindowToken(), 0);
    }
}
