/*
 * Follows page loads in the hot-detail web view and updates the activity around them. Starting and
 * finishing a load both call CommonUtils.clearState, and finishing also closes the loading dialog.
 * A load error swaps the web view for the "no hot" view. Every link the page opens is loaded in
 * the same web view, after the settings are refreshed for that URL and the bottom reply bar is
 * shown or hidden.
 */
package com.dordelix.ui.hot;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

final class HotDetailWebViewClient extends WebViewClient {
    private final HotDetailActivity activity;

    HotDetailWebViewClient(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        new StringBuilder("onPageFinished :").append(System.currentTimeMillis());
        CommonUtils.clearState();
        LoadingDialog.dismiss();
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        new StringBuilder("onPageStarted :").append(System.currentTimeMillis());
        CommonUtils.clearState();
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Showing the empty view and hiding the web view is the state that RetryClickListener
        // reverses on retry.
        activity.noHotView.setVisibility(android.view.View.VISIBLE);
        activity.webView.setVisibility(android.view.View.GONE);

        LoadingDialog.dismiss();
        new StringBuilder("onReceivedError errCode:").append(errorCode).append(" description:").append(description)
                .append(" failingUrl:").append(failingUrl);
        CommonUtils.clearState();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        CommonUtils.clearState();
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The web settings are updated for each new URL before it loads.
        CommonUtils.configureWebView(activity.activity, activity.webSettings, url, activity.authToken);

        // A URL containing noreplybar=1 hides the reply bar; any other URL, including null, shows
        // it again.
        if (url != null && url.contains("noreplybar=1")) {
            activity.bottomBar.setVisibility(android.view.View.GONE);
        } else {
            activity.bottomBar.setVisibility(android.view.View.VISIBLE);
        }

        activity.webView.loadUrl(url);
        // Returning true tells the WebView the app has handled the link itself.
        return true;
    }
}
