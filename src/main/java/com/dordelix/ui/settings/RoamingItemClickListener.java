/*
 * Row click handler that makes the tapped roaming entry the current location. It selects only that
 * entry and redraws the list. It then parses the entry's name into the activity's roamingLocation,
 * shows it and stores it, and saves the flag that roaming is in use. Last, it sends the location
 * to the server while a loading dialog is shown.
 */
package com.dordelix.ui.settings;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.LocationSendAccesser;
import com.dordelix.model.PlaceInfo;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.LoadingDialog;

final class RoamingItemClickListener implements View.OnClickListener {
    final RoamingAdapter adapter;

    RoamingItemClickListener(RoamingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.activity.roamingMode = 1;
        // The view id is the row position, which RoamingAdapter.getView sets.
        int pos = v.getId();
        String name = adapter.activity.items.get(pos).name;
        final String toastText = adapter.context.getResources().getString(
                R.string.roaming_toast1);
        int size = adapter.activity.items.size();
        // All entries are cleared first, so exactly one is selected after the click.
        for (int i = 0; i < size; i++) {
            adapter.activity.items.get(i).selected = false;
        }
        adapter.activity.items.get(pos).selected = true;
        adapter.activity.addrCurrentView
                .setTextColor(adapter.activity.settingTextColor);
        adapter.activity.setClickView.setVisibility(View.GONE);
        adapter.activity.adapter.notifyDataSetChanged();
        // Both branches parse the name; the null check only creates the PlaceInfo for
        // parseLocation to fill. The raw name is parsed, including any '|' that the adapter hides
        // on screen.
        if (adapter.activity.roamingLocation == null) {
            adapter.activity.roamingLocation = new PlaceInfo();
            RoamingActivity.parseLocation(adapter.activity.roamingLocation,
                    name);
        } else {
            RoamingActivity.parseLocation(adapter.activity.roamingLocation,
                    name);
        }
        SettingsActivity.showLocationWithFallback(adapter.activity.roamingLocation,
                adapter.activity.addrTitleView, R.string.location_unkown,
                toastText);
        AppSettings.saveLocationToDb(
                adapter.activity.roamingLocation, true);
        // The flag is saved as 1 next to the location written to the database above.
        adapter.activity.appConfig.saveInt("KEY_USE_ROAMING_LOCATION", 1);
        LocationSendAccesser updateLocationAccesser = new LocationSendAccesser();
        updateLocationAccesser.updateNearby = true;
        updateLocationAccesser.showProgress = true;
        updateLocationAccesser.sendLocation();
        LoadingDialog.show(adapter.activity, adapter.activity, 0, false);
    }
}
