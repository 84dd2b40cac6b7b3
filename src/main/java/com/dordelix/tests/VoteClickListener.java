/*
 * Each click starts an asynchronous load of the vote page; the bytes go to the activity's
 * htmlCallback, which shows them in the web view.
 */
package com.dordelix.tests;

import android.view.View;

import com.dordelix.utils.UrlCachedLoader;

final class VoteClickListener implements View.OnClickListener {

	final TestActivity activity;
	
	VoteClickListener(TestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UrlCachedLoader.loadAsync("http://member.social-app.example/index.php?app=vote&act=voteshow16", activity.htmlCallback);
	}

}
