/*
 * Handles a tap on one gift cell. It reads the cell's holder from the view tag, resets the check
 * mark and background on every holder, then highlights the tapped cell and stores its index as the
 * dialog's selected gift.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.CommonUtils;

final class GiftItemClickListener implements View.OnClickListener {
	final SendGiftDialog adapterOwner;

	GiftItemClickListener(SendGiftDialog owner) {
		this.adapterOwner = owner;
	}
/**
 * 选中被点击的礼物
 */
	public final void onClick(View view) {
		CommonUtils.clearState();
		GiftViewHolder holder = (GiftViewHolder) view.getTag();
		// A view with no holder tag is ignored, and the current selection stays as it was.
		if (holder != null) {
			int size = this.adapterOwner.holders.size();
			int i = 0;
			for (; i < size; ++i) {
				this.adapterOwner.holders.get(i).check.setVisibility(View.INVISIBLE);
				this.adapterOwner.holders.get(i).background
						.setBackgroundResource(R.color.white);
			}
			this.adapterOwner.selectedIndex = holder.index;
			holder.background.setBackgroundResource(R.drawable.selectedgift_dialogue);
			holder.check.setVisibility(View.VISIBLE);
		}
	}
}
