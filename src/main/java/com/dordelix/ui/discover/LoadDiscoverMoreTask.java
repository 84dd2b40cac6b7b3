/*
 * Parses the JSON string given as the first parameter into DiscoverItems in the background. On
 * completion it puts the list into DiscoverMoreActivity, creating and attaching the adapter on the
 * first result and notifying it after that, and shows the list in place of the empty view.
 */
package com.dordelix.ui.discover;

import android.os.AsyncTask;
import android.view.View;

import com.dordelix.model.DiscoverItem;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;

final class LoadDiscoverMoreTask extends AsyncTask<String, Integer, Object> {
	final DiscoverMoreActivity activity;

	protected final Object doInBackground(String... params) {
		ArrayList<DiscoverItem> list;
		String[] strings = params;
		// With no parameter the result is null, and onPostExecute then leaves the screen
		// unchanged.
		if (strings == null || strings.length <= 0)
			list = null;
		else {
			SafeJsonObject jsonObject = new SafeJsonObject(strings[0]);
			list = DiscoverMoreActivity.parseHotList(jsonObject);
		}
		return list;
	}

	LoadDiscoverMoreTask(DiscoverMoreActivity discoverMoreActivity) {
		super();
		activity = discoverMoreActivity;
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			// The list is replaced, not appended, so the adapter shows only this result.
			activity.items = (ArrayList<DiscoverItem>) result;
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
				activity.emptyView.setVisibility(View.GONE);
				activity.refreshView.setVisibility(View.VISIBLE);
			} else {
				activity.adapter = new DiscoverMoreAdapter(activity);
				activity.hotList.setAdapter(activity.adapter);
				activity.emptyView.setVisibility(View.GONE);
				activity.refreshView.setVisibility(View.VISIBLE);
			}
		}
	}

}
