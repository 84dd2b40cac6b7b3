/*
 * Reacts only to the first of the three states, by closing the owning EditMyInfo screen; the
 * second and third states do nothing.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.utils.ThreeStateListener;

final class EditMyInfoFinishCallback implements ThreeStateListener {

	final EditMyInfo owner;

	EditMyInfoFinishCallback(EditMyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onFirstState(Object data) {

		owner.finish();
	}

	@Override
	public final void onSecondState(Object data) {

	}

	@Override
	public final void onThirdState(Object data) {

	}
}
