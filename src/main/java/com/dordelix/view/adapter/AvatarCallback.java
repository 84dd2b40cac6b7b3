/*
 * Reacts to avatar downloads. Each success posts an AvatarRefreshRunnable to the contacts
 * activity's UI thread, skipped when that activity is null; errors are ignored.
 */
package com.dordelix.view.adapter;

import com.dordelix.callbacks.DownloadCallback;

final class AvatarCallback implements DownloadCallback {

	final GroupListAdapter adapter;

	AvatarCallback(GroupListAdapter a){
		adapter = a;
	}

	@Override
	public final void onSuccess(String url, byte[] bytes) {
		if (adapter.contactsActivity != null) {
			adapter.contactsActivity.runOnUiThread(new AvatarRefreshRunnable(this));
		}
	}

	@Override
	public final void onError(String url, Exception e) {
	}
}
