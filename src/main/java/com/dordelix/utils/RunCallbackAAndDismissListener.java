/*
 * Click handler that passes the bound data to a ThreeStateListener's onFirstState and then calls
 * LoadingDialog.dismiss, so the callback runs first.
 */
package com.dordelix.utils;

import android.view.View;

final class RunCallbackAAndDismissListener implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackAAndDismissListener(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onFirstState(data);
    LoadingDialog.dismiss();
  }
}
