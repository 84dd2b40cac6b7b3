/*
 * Opens the temporary chat setting dialog from a row's set button. It acts only for invites (type
 * 8) to temporary groups (gtype 3) whose position is still in range. The chosen option returns
 * through the adapter's statusCallback into updateStatus.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;
import com.dordelix.utils.LoadingDialog;

final class TempChatSetClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	TempChatSetClickListener(InformAdapter ad) {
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
				if (item != null && item.type == 8 && item.gtype == 3) {
					LoadingDialog.showTempChatDialog(adapter.fragment.activity,
							true, viewHolder, adapter.statusCallback);
				}
			}
		}
	}
}
