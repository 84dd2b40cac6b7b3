/*
 * Redraws the search result list when a BROADCAST_DOWNLOAD_HEADIMAGE broadcast arrives, so visible
 * rows are bound again; null intents and any other action are ignored.
 */
package com.dordelix.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchResultReceiver extends BroadcastReceiver {
	final SearchResultActivity activity;

	SearchResultReceiver(SearchResultActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context arg0, Intent intent) {
		if ((intent != null) && ("BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())))
			this.activity.searchListAdapter.notifyDataSetChanged();
	}
}
