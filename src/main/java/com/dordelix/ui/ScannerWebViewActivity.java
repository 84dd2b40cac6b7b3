package com.dordelix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

/**
 * Opens a scanned URL in a WebView, with a "more" menu (refresh, forward to chat, copy, open in
 * the browser) and an error view whose retry button reloads.
 */
public class ScannerWebViewActivity extends BaseActivity {

	ScannerWebViewActivity instance;
	WebView webView;
	String url;
	View errorView;
	/** Settings of webView, handed to configureWebView for trusted links. */
	WebSettings linkTitle;
	/** The auth code sent as a cookie to trusted links. */
	String linkExtra;

	int[] httpMenuItems = { R.id.refresh, R.id.forward_tochat, R.id.copy_url, R.id.open_external };
	int[] nonHttpMenuItems = { R.id.refresh, R.id.forward_tochat, R.id.copy_url };

	View.OnClickListener menuClickListener = new ScannerToolbarClickListener(this);

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, ScannerWebViewActivity.class);
		intent.putExtra("INTENT_URL", url);
		context.startActivity(intent);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.scanner_webview_activity);
		instance = this;
		url = getIntent().getStringExtra("INTENT_URL");
		webView = (WebView) findViewById(R.id.scanner_webview);
		errorView = findViewById(R.id.scanner_error);
		findViewById(R.id.scanner_retry).setOnClickListener(new RetryClickListener(this));
		linkTitle = webView.getSettings();
		linkTitle.setJavaScriptEnabled(true);
		linkExtra = DordelixDatabase.getInstance().queryGlobalKey();
		if (CommonUtils.isTrustedUrl(url)) {
			CommonUtils.configureWebView(this, linkTitle, url, linkExtra);
		}
		webView.setWebViewClient(new ScannerWebViewClient(this));
		return R.string.scanner_webview_title;
	}

	@Override
	public final void loadMembers() {
		if (url != null) {
			webView.loadUrl(url);
		}
		// The loading dialog is closed after two seconds by DelayedDismissRunnable.
		LoadingDialog.show(this, this, 0, false);
		new Thread(new DelayedDismissRunnable(this)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem more = menu.add(0, R.id.userinfo_more, 0, R.string.scanner_webview_more);
		more.setIcon(R.drawable.more);
		more.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		more.setOnMenuItemClickListener(new ScannerMenuItemClickListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
