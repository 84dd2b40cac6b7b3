/*
 * Opens the soft keyboard on the bottom bar's message box and places the cursor after the reply
 * hint, so typing continues after that prefix. Nothing happens if the activity, the input service,
 * the bottom bar, its input field or the reply hint is missing.
 */
package com.dordelix.ui.hot;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowInputRunnable implements Runnable {
    final HotDetailActivity activity;

    ShowInputRunnable(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (activity.bottomBar != null && activity.bottomBar.messageInput != null) {
                    if (activity.replyHint != null) {
                        imm.showSoftInput(activity.bottomBar.messageInput, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        // Focus is requested so that typed text goes into this field.
                        activity.bottomBar.messageInput.requestFocus();
                        // The box must already hold at least replyHint.length() characters, since
                        // the cursor is set right after the hint.
                        activity.bottomBar.messageInput.setSelection(activity.replyHint.length());
                    }
                }
            }
        }
    }
}
