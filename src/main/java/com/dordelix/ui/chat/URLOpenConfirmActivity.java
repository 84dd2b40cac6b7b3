/*
 * Confirmation page that shows the INTENT_URL text. When the text is tapped, it opens the URL with
 * ACTION_VIEW and closes itself.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

/**
 * 网址确认
 */
public class URLOpenConfirmActivity extends BaseActivity {

	TextView urlText;
	String url;

	final String TAG = "URLOpenConfirmActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.urlopen_confirm_activity);
		urlText=(TextView) findViewById(R.id.TextViewURL);
		url=getIntent().getStringExtra("INTENT_URL");
		urlText.setText(url);
		urlText.setOnClickListener(new UrlOpenClickListener(this));
		return R.string.url_open_title;
	}


	@Override
	public final void loadMembers() {
	}
	
	/**
	 * If no installed activity handles the parsed URI, startActivity throws
	 * ActivityNotFoundException. The page finishes only after startActivity returns.
	 */
	public void urlOpen(View srcView){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
		finish();
	}

}
