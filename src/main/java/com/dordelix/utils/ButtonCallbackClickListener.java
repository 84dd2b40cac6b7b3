/*
 * Click listener that passes its stored data to ThreeStateListener.onSecondState, then closes the
 * LoadingDialog, so the callback runs first.
 */
package com.dordelix.utils;

import android.view.View;

final class ButtonCallbackClickListener implements View.OnClickListener {
    private final ThreeStateListener callback;
    private final Object data;


    ButtonCallbackClickListener(ThreeStateListener callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onSecondState(this.data);
        LoadingDialog.dismiss();
    }
}
