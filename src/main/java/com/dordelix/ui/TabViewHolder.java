package com.dordelix.ui;

import android.widget.ImageView;
import android.widget.TextView;

//TAB标题栏viewholder
public final class TabViewHolder {
	/**
	 * Stored as the main tab view's tag: the title text, the unread dot (setTabBadge) and the arrow
	 * badge of the nearby tab.
	 */
	TextView title;
	ImageView icon;
	ImageView badge;
	final MainTabActivity activity;
	public TabViewHolder(MainTabActivity activity){
		this.activity = activity;
	}
}
