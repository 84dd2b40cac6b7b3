/*
 * Holds one comment row's views plus its bound position and type, so a listener reading a view's
 * tag can reach that row's comment.
 */
package com.dordelix.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CommentViewHolder {
	public TextView timeText;
	public TextView replyNameText;
	public View replyLayout;
	public int position;
	public LinearLayout commentLayout;
	public TextView infoText;
	public TextView nameText;
	public int type;
	public View divider;
	final CommentAdapter adapter;

	public CommentViewHolder(final CommentAdapter commentAdapter) {
		adapter = commentAdapter;
	}
}
