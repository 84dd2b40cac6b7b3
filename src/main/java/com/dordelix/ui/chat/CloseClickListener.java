/*
 * Click listener that closes the big-picture page by calling closePage on its SeeBigPicActivity.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
   final SeeBigPicActivity activity;

   CloseClickListener(SeeBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.closePage();
   }
}
