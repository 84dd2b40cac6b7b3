/*
 * Shows a successful download as UTF-8 HTML in the test activity's web view; download errors are
 * ignored.
 */
package com.dordelix.tests;

import com.dordelix.callbacks.DownloadCallback;

import java.io.UnsupportedEncodingException;

final class HtmlLoadCallback implements DownloadCallback {

	final TestActivity activity;
	
	HtmlLoadCallback(TestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String path, byte[] data) {
		try {
			activity.webView.getSettings().setDefaultTextEncodingName("UTF-8");		
			// The charset in the MIME type makes the web view read the decoded text as UTF-8.
			activity.webView.loadData(new String(data, "UTF-8"), "text/html; charset=UTF-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(String path, Exception ex) {
	
	}

}
