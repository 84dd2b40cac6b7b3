/*
 * Click listener for the big-picture screen whose onClick is empty, so a click has no effect.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class SeeBigPicClickListener implements View.OnClickListener {
   final SeeBigPicActivity activity;

   SeeBigPicClickListener(SeeBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
   }
}
