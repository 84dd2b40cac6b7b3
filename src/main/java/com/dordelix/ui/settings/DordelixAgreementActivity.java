/*
 * Shows a web page in a WebView, under a title picked from the type extra. startAgreement packs
 * the URL and type into an intent, and getTitleResId reads them back and inflates the layout.
 * onCreate then enables JavaScript and passes the URL and a key read from DordelixDatabase to
 * CommonUtils.configureWebView. It then loads the page, attaches the web view client and shows a
 * loading dialog.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

import java.util.Observable;

public class DordelixAgreementActivity extends BaseFragmentActivity{
	
	/**
	 * Values stored in the type extra; AboutActivity uses both.
	 */
	static public int TYPE_ABOUT = 1, TYPE_AGREEMENT = 2;

	int type;
	String url;

	WebSettings webSettings;
	WebView webView;
	String sessionToken;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		webView = (WebView) findViewById(R.id.webView1);

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		sessionToken = DordelixDatabase.getInstance().queryGlobalKey();
		// url is read in getTitleResId, which must have run before here or a null URL is used.
		CommonUtils.configureWebView(this, webSettings, url, sessionToken);
		
		webView.loadUrl(url);

		webView.setWebViewClient(new DordelixAgreementWebViewClient(this));
		
		LoadingDialog.show(activity, activity, 0, false);
	}

	@Override
	public final int getTitleResId() {
		Intent intent = getIntent();
		// getExtras() returns null for an intent without extras. startAgreement always adds both
		// keys, so intents built there never hit that case.
		url = intent.getExtras().getString("INTENT_URL");
		type = intent.getExtras().getInt("type");
		setContentView(R.layout.dordelix_agreement);
		// type 1 gives the about title, 2 the agreement title, and anything else dordelix_shuoming.
		return (type == TYPE_ABOUT) ? R.string.dordelix_about
				: (type == TYPE_AGREEMENT) ? R.string.dordelix_agreement : R.string.dordelix_shuoming;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * A null context starts nothing.
	 */
	public static void startAgreement(Context context, String url, int type) {
		if (context != null) {
			Intent it = new Intent(context, DordelixAgreementActivity.class);
			it.putExtra("INTENT_URL", url);
			it.putExtra("type", type);
			context.startActivity(it);
		}
	}
}
