/*
 * Broadcast receiver for RoamingActivity that reacts only to the
 * BROADCAST_GPS_CITY_GET_FROM_SERVER action. When the activity's appConfig is set, it reloads the
 * stored roaming location into the activity and refreshes the current-address label. Null intents
 * and all other actions are ignored.
 */
package com.dordelix.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.storage.AppSettings;

final class RoamingGpsReceiver extends BroadcastReceiver {
    final RoamingActivity activity;

    RoamingGpsReceiver(RoamingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!"BROADCAST_GPS_CITY_GET_FROM_SERVER".equals(action)) {
            return;
        }
        // 获取漫游的地理位置
        if (this.activity.appConfig != null) {
            // The roaming location is reloaded, but the label shows gpsInfo rather than the
            // loaded value.
            this.activity.roamingLocation = AppSettings
                    .loadRoamingLocation(false);
            // A null label view is skipped, but the location has already been reloaded.
            if (this.activity.addrCurrentView != null) {
                this.activity.addrCurrentView
                        .setText(this.activity.gpsInfo);
            }
        }
    }
}
