/*
 * Retries the scanner page: it clears the web view, reloads the activity's url, swaps the error
 * view back out for the web view and shows the loading dialog.
 */
package com.dordelix.ui;

import android.view.View;

import com.dordelix.utils.LoadingDialog;

final class RetryClickListener implements View.OnClickListener {
	final ScannerWebViewActivity activity;

	RetryClickListener(ScannerWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.webView.clearView();
		activity.webView.loadUrl(activity.url);
		activity.errorView.setVisibility(View.GONE);
		activity.webView.setVisibility(View.VISIBLE);
		LoadingDialog.show(activity.instance, activity.instance, 0, false);
	}
}
