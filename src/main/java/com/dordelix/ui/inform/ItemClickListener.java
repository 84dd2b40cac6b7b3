/*
 * Handles the accept buttons through the holder tag, checking its position against the current
 * list. Join-pass (7) and accepted invites or friend requests (status 1 with type 8 or 3) open a
 * chat. Everything else is submitted as an accepted request.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class ItemClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	ItemClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onClick(View v) {
		InformViewHolder viewHolder = (InformViewHolder) v
				.getTag();
		if (viewHolder != null) {
			int position = viewHolder.position;
			if (position >= 0 && position < adapter.fragment.items.size()) {
				GroupMessage item = adapter.fragment.items.get(position);
				if (item.type == 7
						|| (item.type == 8 && item.status == 1)
						|| (item.type == 3 && item.status == 1)) {
					adapter.openChat(item);
				} else {
					adapter.submitRequest(item, false);
				}
			}
		}
	}
}
