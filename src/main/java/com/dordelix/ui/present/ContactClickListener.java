/*
 * Handles taps on contact items: each tap calls CommonUtils.clearState(), and the view id only
 * feeds a string.
 */
package com.dordelix.ui.present;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.utils.CommonUtils;

final class ContactClickListener implements OnClickListener {
    final SelectContactActivity activity;

    ContactClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new StringBuilder("click item :").append(v.getId());
        CommonUtils.clearState();
    }
}
