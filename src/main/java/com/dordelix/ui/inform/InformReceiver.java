/*
 * Listens for broadcasts on behalf of the inform screen. A broadcast that a message was inserted
 * either resets the counter of the tab that is showing or refreshes the tab icons, then reselects
 * the latest tab. A broadcast that the service is alive interrupts the activity's sync thread if
 * one exists.
 */
package com.dordelix.ui.inform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.dordelix.utils.CommonUtils;

final class InformReceiver extends BroadcastReceiver {

	final InformActivity activity;

	InformReceiver(InformActivity act) {
		activity = act;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK".equals(action)) {
				// A missing INTENT_TYPE is read as 3, so it falls into the contacts case.
				int type = intent.getIntExtra("INTENT_TYPE",
						3);
				// Types map to tabs: 3 to 5 contacts (0), 6 to 8 and 13 to 16 groups (1), 17 to 19
				// diary (2). If that tab is showing, its unread counter is reset (isReduce 2);
				// otherwise only the tab icons refresh.
				switch (type) {
				case 5:
				case 4:
				case 3:
					new StringBuilder("onReceive type:").append(type)
							.append(" CURRENT_TAB_INDEX:")
							.append(activity.selectedTab);
					CommonUtils.clearState();
					if (activity.selectedTab == 0) {
						activity.db.adjustUserSettingCount(
								type, 2,
								activity.db.myUid);
					} else {
						activity.refreshTabIcons();
					}
					break;
				case 6:
				case 13:
				case 14:
				case 15:
				case 16:
				case 7:
				case 8:
					if (activity.selectedTab == 1) {
						activity.db.adjustUserSettingCount(
								type, 2,
								activity.db.myUid);
					} else {
						activity.refreshTabIcons();
					}
					break;
				case 17:
				case 18:
				case 19:
					if (activity.selectedTab == 2) {
						activity.db.adjustUserSettingCount(
								type, 2,
								activity.db.myUid);
					} else {
						activity.refreshTabIcons();
					}
					break;
				default:
					break;
				}
				// Runs for every type, including unknown ones that change no counter.
				activity.selectLatestTab();
			} else if ("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT"
					.equals(action)) {
				// The service has answered, so the sync thread is interrupted when one exists; a
				// null thread is left alone.
				CommonUtils.warmUp();
				if (activity.syncThread != null) {
					activity.syncThread.interrupt();
				}
			}
		}
	}

}
