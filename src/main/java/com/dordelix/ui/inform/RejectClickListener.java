/*
 * Handles the reject and ignore buttons through the holder tag, after checking its position. Join
 * requests (6) and invites (8) are only marked status 3 through the data manager and redrawn as
 * ignored. Other types go to submitRequest as denials.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class RejectClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	RejectClickListener(InformAdapter ad) {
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
				if (item.type == 6 || item.type == 8) {
					item.status = 3;
					adapter.fragment.dataManager.updateInformMsgNoDb(item, adapter.fragment.dataManager.getOwnerUidNow());
					adapter.notifyDataSetChanged();
				} else {
					adapter.submitRequest(item, true);
				}
			}
		}
	}
}
