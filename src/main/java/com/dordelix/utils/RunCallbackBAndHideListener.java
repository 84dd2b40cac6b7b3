/*
 * Click handler that passes the bound data to a ThreeStateListener's onSecondState and then calls
 * LoadingDialog.hide rather than dismiss.
 */
package com.dordelix.utils;

import android.view.View;

final class RunCallbackBAndHideListener implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackBAndHideListener(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onSecondState(data);
    LoadingDialog.hide();
  }
}
