/*
 * Click handler that closes the soft keyboard for editText's window, then reports the first state
 * to a ThreeStateListener.
 */
package com.dordelix.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideSoftInputAndCallbackListener implements View.OnClickListener {

    private final EditText editText;
    private final ThreeStateListener callback;
    private final Object data;

    HideSoftInputAndCallbackListener(EditText editText, ThreeStateListener callback) {
        this.editText = editText;
        this.callback = callback;
        // data is always null, so onFirstState always receives null.
        this.data = null;
    }

    @Override
    public final void onClick(View v) {
        // The input method service comes from editText's context, and editText's window token is
        // used rather than the clicked view's.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        callback.onFirstState(data);
    }
}
