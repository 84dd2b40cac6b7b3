/*
 * Calls the owning MyInfo's update2 only for "BROADCAST_REFRESH" intents, such as those ImageCrop
 * sends for some replies; null intents and other actions are ignored.
 */
package com.dordelix.ui.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MyInfoRefreshReceiver extends BroadcastReceiver {
	final MyInfo owner;

	MyInfoRefreshReceiver(MyInfo owner2) {
		owner = owner2;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null
				&& "BROADCAST_REFRESH".equals(intent.getAction())) {
			owner.update2();
		}
	}
}
