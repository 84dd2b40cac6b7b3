package com.dordelix.utils;

import android.view.View;

/**
 * Runs onSecondState with the bound data first. It then closes through dismiss, like
 * RunCallbackBAndDismissListener2.
 */
final class RunCallbackBAndDismissListener implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackBAndDismissListener(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onSecondState(data);
    LoadingDialog.dismiss();
  }
}
