/*
 * A long press shows a one-entry delete menu carrying the row's InformViewHolder, which
 * DeleteCallback then receives. Returning false leaves the event unconsumed.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class ItemLongClickListener implements View.OnLongClickListener {

	final InformAdapter adapter;

	ItemLongClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public boolean onLongClick(View v) {
		InformViewHolder viewHolder = (InformViewHolder) v
				.getTag();
		LoadingDialog.showMenu(
				adapter.fragment.activity,
				viewHolder, adapter.deleteCallback, R.string.delete);
		return false;
	}
}
