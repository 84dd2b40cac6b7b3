/*
 * Clickable span in chat text for one URL. Links starting with "http" that pass the CommonUtils
 * URL check open directly through an ACTION_VIEW intent, and the rest go to
 * URLOpenConfirmActivity.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dordelix.utils.CommonUtils;

final class UrlClickSpan extends ClickableSpan {
   final ChatActivity activity;
   private String url;

   UrlClickSpan(ChatActivity activity, String url) {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public final void onClick(View view) {
      // The prefix test also accepts "https". A URL without the prefix, such as a mailto link,
      // does nothing.
      if(url.startsWith("http")) {
         if(CommonUtils.isTrustedUrl(url)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
         } else {
            // Links that fail the check are confirmed by the user first
            Intent intent = new Intent(activity, URLOpenConfirmActivity.class);
            intent.putExtra("INTENT_URL", url);
            activity.startActivity(intent);
         }
      }
   }
}
