/*
 * Retry button for the error view. It clears the web view, rebuilds the hot view URL from the item
 * id, the current font size and the encoded login key, and loads it. It then swaps the error view
 * back for the web view, undoing what HotDetailWebViewClient.onReceivedError showed.
 */
package com.dordelix.ui.hot;

import android.view.View;

import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.LoadingDialog;

final class RetryClickListener implements View.OnClickListener {
    private final HotDetailActivity activity;

    RetryClickListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.webView.clearView();
        String url = "http://member.socialapp.example/index.php?app=hot&act=hotview&dtype=1&hid=" + activity.hotId
                + "&font=" + HotDetailActivity.getFontSize() + "&authcode="
                + GetMsgService.encodeAuthCode(DordelixDatabase.getInstance().queryGlobalKey());
        activity.webView.loadUrl(url);
        activity.noHotView.setVisibility(android.view.View.GONE);
        activity.webView.setVisibility(android.view.View.VISIBLE);
        // The dialog stays up until the web view client sees the page finish or fail.
        LoadingDialog.show(activity.activity, activity.activity, 0, false);
    }
}
