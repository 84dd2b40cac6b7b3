/*
 * Posted to the UI thread by GiftTradePollTask when its shared counter reaches six, with no sleep
 * first; it redraws the list adapter when one is set.
 */
package com.dordelix.ui.present.trade;

final class AdapterRefreshAfterLimitTask implements Runnable {
	final GiftTradePollTask owner;

	AdapterRefreshAfterLimitTask(GiftTradePollTask owner) {
		this.owner = owner;
	}

	public final void run() {
		if (this.owner.activity.listAdapter != null)
			this.owner.activity.listAdapter.notifyDataSetChanged();
	}
}
