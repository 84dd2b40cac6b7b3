/*
 * Sends the current place to the sync endpoint and stores the name and address the server returns.
 * sendLocation must run first, because it fills roaming and ipLocation, which doInBackground reads
 * to choose the saved place and the response field to parse. onPostExecute always broadcasts
 * BROADCAST_GPS_CITY_GET_FROM_SERVER with the updateNearby and showProgress flags, whether or not
 * the request succeeded.
 */
package com.dordelix.accesser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class LocationSendAccesser extends BaseAccesser {
	final String accesserName = "GPSLocationSendAccesser";
	int roaming;
	int userId;
	String ipLocation;
	/**
	 * onPostExecute copies both into the broadcast extras; they default to false.
	 */
	public boolean updateNearby = false, showProgress = false;

	public LocationSendAccesser() {
		super("http://member.service-host.example/index.php?app=index&act=sync");
		roaming = 0;
	}

	public final void sendLocation() {
		PlaceInfo item;
		AppSettings appSets = AppSettings.obtainInstance();
		DordelixDatabase db = DordelixDatabase.getInstance();
		userId = db.myUid;
		SQLiteDatabase wd = db.getWritableDatabase();
		ipLocation = db.queryGlobalKeyOn(wd);
		UserSetting setting = db.findUserSetting(wd, userId);
		if (ipLocation != null && !ipLocation.equals("")) {
			item = appSets.getLocation();
		} else {
			item = appSets.loadLocationFromPrefs();
		}
		if (item == null) {
			item = new PlaceInfo();
			CommonUtils.clearState();
		}
		// Without a stored user setting, roaming keeps its earlier value, which is 0 from the
		// constructor on first use.
		if (setting != null) {
			roaming = setting.isroamingLocation;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// manyou is "1" only when roaming is 1; any other value, including 0, sends "-1".
		if (roaming == 1) {
			params.put("manyou", "1");
		} else {
			params.put("manyou", "-1");
		}
		// "name|address|latitude|longitude", coordinates left empty when unknown
		if (item.geo != null) {
			// With geo present, name "Home", address "Main St" and coordinates 1.5 and 2.5 give
			// "Home|Main St|1.5|2.5".
			params.put("location", item.name + "|" + item.address + "|"
					+ item.geo.latitude + "|" + item.geo.longitude);
		} else {
			params.put("location", item.name + "|" + item.address + "||");
		}

		super.execute2(params);
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		String ret = (String) super.doInBackground(params);
		PlaceInfo item = null;
		CommonUtils.clearState();
		AppSettings appSets = AppSettings.obtainInstance();
		if (roaming == 1) {
			// The roaming flag chooses which saved place is loaded as the base item to update.
			item = AppSettings.loadRoamingLocation(true);
		} else {
			item = AppSettings.loadRoamingLocation(false);
		}
		new StringBuilder("isRoamingLocation").append(roaming)
				.append("  item:").append(item);
		CommonUtils.clearState();
		if (ret != null) {
			SafeJsonObject mainObj = new SafeJsonObject(ret);
			String statusCode = mainObj.getStringOr("status", "");
			if ("2700".equals(statusCode)) {
				String locationValue;
				if (ipLocation != null && !ipLocation.equals("")) {
					locationValue = mainObj.getStringOr("location_ip", "");
				} else {
					locationValue = mainObj.getStringOr("location", "");
				}
				if (locationValue != null && !locationValue.equals("")) {
					// "Cafe|Cafe" becomes name "" and address "Cafe", and a value with no bar goes
					// entirely into address. split drops trailing empty pieces, so "Cafe|" has
					// length 1.
					String[] splitRet = locationValue.split("\\|");
					if (splitRet != null) {
						if (item == null) {
							item = new PlaceInfo();
						}
						if (splitRet.length == 1) {
							item.name = "";
							item.address = splitRet[0];
						} else if (splitRet.length >= 2) {
							item.name = splitRet[0];
							item.address = splitRet[1];
							if (item.name != null
									&& item.name.equals(item.address)) {
								item.name = "";
							}
						}
					}
					appSets = AppSettings.obtainInstance();
					// The place goes back to the store that matches the global key:
					// saveLocationToDb when the key is set, saveLocation otherwise.
					if (ipLocation != null && !ipLocation.equals("")) {
						AppSettings.saveLocationToDb(item, false);
					} else {
						appSets.saveLocation(item);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		Intent intent = new Intent("BROADCAST_GPS_CITY_GET_FROM_SERVER");
		intent.putExtra("INTENT_IS_UPDATE_NEARBY_DATA", updateNearby);
		intent.putExtra("INTENT_IS_SHOW_PROGRESS_DIALOG", showProgress);
		MyApp.getInstance().sendBroadcast(intent);
		super.onPostExecute(result);
	}
}
