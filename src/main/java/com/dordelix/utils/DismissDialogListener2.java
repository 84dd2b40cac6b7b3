/*
 * Click handler that dismisses the dialog given at construction, doing nothing when that dialog is
 * null.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener2 implements View.OnClickListener {

  private final Dialog dialog;

  DismissDialogListener2(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override public final void onClick(View v) {
    if (dialog != null) dialog.dismiss();
  }
}
