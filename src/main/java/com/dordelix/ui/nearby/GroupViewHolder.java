/*
 * Caches the five views of one nearby-group row so a recycled row can be rebound without new
 * findViewById lookups.
 */
package com.dordelix.ui.nearby;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupViewHolder {
	final GroupListAdapter adapter;
	ImageView icon;
	TextView name;
	TextView members;
	TextView addr;
	TextView content;
	
	public GroupViewHolder(GroupListAdapter adapter) {
		this.adapter = adapter;
	}
}
