/*
 * On click, shows a toast with the save_to text followed by CommonUtils.dcimDir. It then passes
 * the large image key, which is the image URL plus "_l", to ImageFileCache.prepareSharedImage.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ToastUtils;

final class SaveImageClickListener implements View.OnClickListener {
   final SeeBigPicActivity activity;

   SaveImageClickListener(SeeBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      String saveTo = activity.getResources().getString(R.string.save_to);
      ToastUtils.showToast(activity.activity, saveTo + CommonUtils.dcimDir);
      ImageFileCache.prepareSharedImage(String.valueOf(activity.imageUrl) + "_l");
   }
}
