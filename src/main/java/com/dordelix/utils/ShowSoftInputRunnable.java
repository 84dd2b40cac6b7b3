/*
 * Runnable that opens the soft keyboard for editText, taking the input method service from that
 * view's context.
 */
package com.dordelix.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowSoftInputRunnable implements Runnable {

    private final EditText editText;

    ShowSoftInputRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // Follows the direct showSoftInput request with a toggleSoftInput call, both using
        // SHOW_FORCED.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
