/*
 * WebView client for DordelixAgreementActivity that keeps every link inside the same WebView. For
 * each navigation it first reconfigures the activity's web settings for the new URL with its
 * session token, then loads that URL in the same view.
 */
package com.dordelix.ui.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

final class DordelixAgreementWebViewClient extends WebViewClient {
    final DordelixAgreementActivity activity;

    DordelixAgreementWebViewClient(DordelixAgreementActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        CommonUtils.configureWebView(this.activity.activity,
                activity.webSettings, url, this.activity.sessionToken);
        if (url != null) {
            view.loadUrl(url);
        }
        // Returning true tells the WebView that the host handled the URL, so the system does not
        // open it elsewhere. A null URL is dropped.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        LoadingDialog.dismiss();
        super.onPageFinished(view, url);
    }
}
