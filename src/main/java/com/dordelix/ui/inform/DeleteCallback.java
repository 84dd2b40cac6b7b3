/*
 * Finishes a delete chosen from a row's long-press menu. The second state receives the row's
 * InformViewHolder, and the message at its position is deleted through the data manager. On
 * success it is removed from the fragment's list and the list is redrawn.
 */
package com.dordelix.ui.inform;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class DeleteCallback implements TwoStateListener {

	final InformAdapter adapter;

	DeleteCallback(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onFirstState() {
	}

	@Override
	public void onSecondState(Object obj) {
		if (obj != null) {
			InformViewHolder viewHolder = (InformViewHolder) obj;
			int position = viewHolder.position;
			// The position comes from the last getView bind, so it is checked against the current
			// list size; an out-of-range value does nothing.
			if (position >= 0 && position < adapter.fragment.items.size()) {
				GroupMessage item = adapter.fragment.items.get(position);
				long ret = adapter.fragment.dataManager.deleteInformMsgById(item,
						adapter.fragment.dataManager.getOwnerUidNow());
				// A negative result is treated as failure and leaves the list unchanged.
				if (ret >= 0) {
					ToastUtils.showToast(
							adapter.fragment.activity,
							R.string.delete_ok);
					adapter.fragment.items.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(
							adapter.fragment.activity,
							R.string.delete_fail);
				}
			}
		}
	}
}
