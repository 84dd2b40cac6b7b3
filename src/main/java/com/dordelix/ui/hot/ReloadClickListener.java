/*
 * Reloads the hot-detail page when tapped and shows the loading dialog, which the web view client
 * closes when the page finishes or fails.
 */
package com.dordelix.ui.hot;

import android.view.View;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class ReloadClickListener implements View.OnClickListener {
    private final HotDetailActivity activity;

    ReloadClickListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View target) {
        // Looks up the share image view inside the tapped view and keeps it on the activity.
        activity.shareImageView = (ImageView) target.findViewById(R.id.imageView2);
        if (activity.webView != null) {
            // A page shown from HTML data is replaced by loading plainUrl, and the flag is
            // cleared; otherwise the current page reloads.
            if (activity.usingHtmlData) {
                activity.usingHtmlData = false;
                activity.webView.loadUrl(activity.plainUrl);
            } else {
                activity.webView.reload();
            }
            LoadingDialog.show(activity.activity, activity.activity, 0, false);
        }
    }
}
