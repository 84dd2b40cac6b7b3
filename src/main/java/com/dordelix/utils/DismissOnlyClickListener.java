/*
 * Click handler that only calls LoadingDialog.dismiss; the clicked view is ignored.
 */
package com.dordelix.utils;

import android.view.View;

final class DismissOnlyClickListener implements View.OnClickListener {

  @Override public final void onClick(View v) {
    LoadingDialog.dismiss();
  }
}
