/*
 * Runnable that opens the soft keyboard for the EditText.
 */
package com.dordelix.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    private final EditText et;


    ShowKeyboardRunnable(EditText editText) {
        this.et = editText;
    }

    @Override
    public final void run() {
        InputMethodManager im = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2 is InputMethodManager.SHOW_FORCED; the toggle then passes SHOW_FORCED with
        // HIDE_IMPLICIT_ONLY (1).
        im.showSoftInput(et, 2);
        im.toggleSoftInput(2, 1);
    }
}
