/*
 * Holds the title view of one DiscoverMoreAdapter row so recycled rows skip findViewById.
 */
package com.dordelix.ui.discover;

import android.widget.TextView;

public final class DiscoverMoreViewHolder {
	final DiscoverMoreAdapter adapter;

	TextView title;

	public DiscoverMoreViewHolder(DiscoverMoreAdapter discoverMoreAdapter) {
		adapter = discoverMoreAdapter;
	}
}
