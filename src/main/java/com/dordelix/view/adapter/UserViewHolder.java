/*
 * A plain container for one row's child views, tied to the GroupListAdapter passed to its
 * constructor.
 */
package com.dordelix.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UserViewHolder {
		LinearLayout footLayout;
		TextView replyText;
		TextView replyName;
		ImageView headImage;
		ImageView pictureIcon;
		ImageView picture1;
		TextView timeText;
		ImageView picture2;
		ImageView picture3;
		TextView nameText;
		LinearLayout contentLayout;
		TextView extraText;
		LinearLayout statusLayout;
		TextView statusText;
		ImageView statusIcon;
		ImageView actionIcon;
		TextView dateText;
		ImageView extraIcon;
		ImageView replyImage;
		LinearLayout replyLayout;
		TextView countText;
		TextView actionText;
		View divider;
		/**
		 * Set once in the constructor and, being final, never reassigned.
		 */
		final GroupListAdapter owner;
		
		public UserViewHolder(GroupListAdapter owner) {
			this.owner=owner;
		}
	}
