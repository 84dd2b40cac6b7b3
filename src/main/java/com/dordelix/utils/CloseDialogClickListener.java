/*
 * Click listener whose only action is closing the LoadingDialog through its static dismiss.
 */
package com.dordelix.utils;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

    CloseDialogClickListener() {
    }

    @Override
    public final void onClick(View view) {
        LoadingDialog.dismiss();
    }
}
