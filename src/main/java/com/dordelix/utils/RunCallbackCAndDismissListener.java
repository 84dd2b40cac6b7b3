/*
 * Click handler that passes the bound data to a ThreeStateListener's onThirdState and then calls
 * LoadingDialog.dismiss, so the callback runs first.
 */
package com.dordelix.utils;

import android.view.View;

final class RunCallbackCAndDismissListener implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackCAndDismissListener(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onThirdState(data);
    LoadingDialog.dismiss();
  }
}
