/*
 * Clears the activity's dialog field when the logout notice closes, so a later forced-logout
 * broadcast in MainTabReceiver can open it again.
 */
package com.dordelix.ui;

import android.content.DialogInterface;

final class MainTabDialogDismissListener implements DialogInterface.OnDismissListener {
    final MainTabReceiver receiver;

    MainTabDialogDismissListener(MainTabReceiver receiver0) {
         receiver = receiver0; 
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Allow the logout notice to be shown again
        receiver.activity.dialog = null;
    }
}
