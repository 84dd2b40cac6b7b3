/*
 * Click listener whose onClick has no body, so clicks cause no action.
 */
package com.dordelix.utils;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    EmptyClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
