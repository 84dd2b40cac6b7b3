/*
 * Caches one favourite row's child views, so the adapter looks them up once per inflated view and
 * reuses them through the view's tag.
 */
package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MyFavViewHolder {
	final MyFavAdapter adapter;
	ImageView saveIcon;// image
	LinearLayout favLayout;
	LinearLayout contentLayout;
	ImageView image;
	TextView text;
	ImageView headImage;
	LinearLayout userInfoLayout;
	
	
	TextView saveText;
	RelativeLayout clickEventLayout;
	TextView noContentText;
	TextView nameText;

	MyFavViewHolder(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}
}
