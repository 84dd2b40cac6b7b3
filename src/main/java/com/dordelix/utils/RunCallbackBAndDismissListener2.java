package com.dordelix.utils;

import android.view.View;

/**
 * Calls onSecondState with the bound data, then closes through dismiss.
 */
final class RunCallbackBAndDismissListener2 implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackBAndDismissListener2(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onSecondState(data);
    LoadingDialog.dismiss();
  }
}
