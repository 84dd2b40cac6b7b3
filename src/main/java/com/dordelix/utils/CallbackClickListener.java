/*
 * Click listener that passes its stored data to ThreeStateListener.onFirstState, then closes the
 * LoadingDialog, so the callback runs first.
 */
package com.dordelix.utils;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {
    private final ThreeStateListener callback;
    private final Object data;


    CallbackClickListener(ThreeStateListener callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        this.callback.onFirstState(this.data);
        LoadingDialog.dismiss();
    }
}
