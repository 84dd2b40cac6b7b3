/*
 * Web view client for the scanner page. On a load error it hides the web view and shows the error
 * view. It loads every navigated url itself in the same web view, first configuring the web view
 * for urls that CommonUtils accepts.
 */
package com.dordelix.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordelix.utils.CommonUtils;

final class ScannerWebViewClient extends WebViewClient {
	final ScannerWebViewActivity activity;

	ScannerWebViewClient(ScannerWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(WebView view, int errCode, String description,
			String failingUrl) {
		// RetryClickListener reverses this swap when the user retries.
		activity.errorView.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
		new StringBuilder("onReceivedError")
			.append(" errCode:").append(errCode)
			.append(" description:").append(description)
			.append(" failingUrl:").append(failingUrl);
		CommonUtils.clearState();
		super.onReceivedError(view, errCode, description, failingUrl);
	}
	
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	CommonUtils.clearState();
    	super.onReceivedSslError(view, handler, error);
    }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Trusted URLs get the user agent and the authcode cookie before they load.
		if(CommonUtils.isTrustedUrl(url)){
			CommonUtils.configureWebView(activity.instance, activity.linkTitle, url, activity.linkExtra);
		}
		activity.webView.loadUrl(url);
		// Returning true tells the WebView the navigation is already handled, since loadUrl was
		// called just above.
		return true;
	}
}
