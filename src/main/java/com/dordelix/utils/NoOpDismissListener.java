/*
 * Dialog dismiss listener whose handler has no body, so dismissal triggers nothing.
 */
package com.dordelix.utils;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnDismissListener {

    NoOpDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
