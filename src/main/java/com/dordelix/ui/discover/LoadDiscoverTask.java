/*
 * Parses the JSON string parameter into DiscoverItems in the background, then passes the result to
 * a DiscoverResultRunnable posted through the fragment's activity.
 */
package com.dordelix.ui.discover;

import android.os.AsyncTask;

import com.dordelix.model.DiscoverItem;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;

final class LoadDiscoverTask extends AsyncTask<String, Integer, Object> {
	final DiscoverFragment owner;

	protected final Object doInBackground(String... params) {
		ArrayList<DiscoverItem> list;
		String[] urls = params;
		if (urls == null || urls.length <= 0)
			list = null;
		else {
			String result = urls[0];
			SafeJsonObject jsonObject = new SafeJsonObject(result);
			list = DiscoverFragment.parseDiscoverList(jsonObject);
		}
		return list;
	}

	LoadDiscoverTask(DiscoverFragment discoverFragment) {
		super();
		owner = discoverFragment;
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// If the fragment has no activity, the result is dropped and nothing is updated.
		if (owner.activity != null)
			owner.activity.runOnUiThread(new DiscoverResultRunnable(this, result));
	}

}
