/*
 * Click handler that only calls LoadingDialog.hide; the clicked view is ignored.
 */
package com.dordelix.utils;

import android.view.View;

final class HideOnlyClickListener implements View.OnClickListener {

  @Override public final void onClick(View v) {
    LoadingDialog.hide();
  }
}
