/*
 * Click listener that hides the soft keyboard for the EditText's window through the activity's
 * InputMethodManager, then dismisses the dialog if one was given.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dordelix.ui.BaseActivity;

final class HideKeyboardDismissListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final Dialog dialog;
    private final EditText et;

    HideKeyboardDismissListener(BaseActivity baseActivity, EditText editText, Dialog dialog) {
        this.activity = baseActivity;
        this.et = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.et.getWindowToken(), 0);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
