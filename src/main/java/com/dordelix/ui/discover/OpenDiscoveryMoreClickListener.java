/*
 * On click, starts DiscoveryMoreMainActivity through the fragment with an intent built from the
 * fragment's activity.
 */
package com.dordelix.ui.discover;

import android.content.Intent;
import android.view.View;

final class OpenDiscoveryMoreClickListener implements View.OnClickListener {
	final DiscoverFragment owner;

	OpenDiscoveryMoreClickListener(DiscoverFragment discoverFragment) {
		owner = discoverFragment;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(owner.activity, DiscoveryMoreMainActivity.class);
		owner.startActivity(intent);
	}
}
