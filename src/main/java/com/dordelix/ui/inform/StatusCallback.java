/*
 * Maps the six choices of the temporary chat dialog to updateStatus states 0 to 5. Each object
 * received is cast to InformViewHolder, whose tempChatSetButton updateStatus relabels. Each state
 * is stored as state + 1, so the sixth choice saves 6.
 */
package com.dordelix.ui.inform;

import com.dordelix.utils.SixStateListener;

final class StatusCallback implements SixStateListener {

	final InformAdapter adapter;

	StatusCallback(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onFirstState(Object obj) {
		adapter.updateStatus(0, (InformViewHolder) obj);
	}

	@Override
	public void onSecondState(Object obj) {
		adapter.updateStatus(1, (InformViewHolder) obj);
	}

	@Override
	public void onThirdState(Object obj) {
		adapter.updateStatus(2, (InformViewHolder) obj);
	}

	@Override
	public void onFourthState(Object obj) {
		adapter.updateStatus(3, (InformViewHolder) obj);
	}

	@Override
	public void onFifthState(Object obj) {
		adapter.updateStatus(4, (InformViewHolder) obj);
	}

	@Override
	public void onSixthState(Object obj) {
		adapter.updateStatus(5, (InformViewHolder) obj);
	}

}
