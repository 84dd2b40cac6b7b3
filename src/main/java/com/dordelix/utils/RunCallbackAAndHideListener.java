/*
 * Click handler that passes the bound data to a ThreeStateListener's onFirstState and then calls
 * LoadingDialog.hide rather than dismiss.
 */
package com.dordelix.utils;

import android.view.View;

final class RunCallbackAAndHideListener implements View.OnClickListener {

  private final ThreeStateListener callback;
  private final Object data;

  RunCallbackAAndHideListener(ThreeStateListener callback, Object data) {
    this.callback = callback;
    this.data = data;
  }

  @Override public final void onClick(View v) {
    callback.onFirstState(data);
    LoadingDialog.hide();
  }
}
