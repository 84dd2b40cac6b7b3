/*
 * Lets the user choose between the current GPS location and a roaming location, shown in a list
 * header above a list of saved places. getTitleResource builds the header views, and loadMembers
 * reads the stored mode and both locations. onCreate fills the list from a tilde-separated string,
 * registers a receiver for server city broadcasts and applies the mode. setRoamingMode persists
 * the mode, updates the header, stores the chosen location and sends a location update. The
 * refresh menu item sends an update with this activity as observer, so update can report its
 * outcome.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.LocationSendAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;

public class RoamingActivity extends BaseActivity implements View.OnClickListener {
	public final String logTag = "RoamingActivity";

	TextView addrCurrentView;

	TextView addrRoamingView;

	ListView listView;

	ArrayList<RoamingItem> items = new ArrayList<RoamingItem>();

	int yellowColor;
	int settingTextColor;
	String currentLocationText;
	String unknownLocationText;
	String useCurrentLocationText;
	LinearLayout headerView;
	PlaceInfo roamingLocation;
	PlaceInfo currentLocation;
	String gpsInfo, roamingInfo;
	int cityId;
	Activity activity;

	DordelixDatabase roamingConfig;

	ImageView gpsSelectIcon;
	ImageView roamingSelectIcon;
	TextView setClickView;
	TextView addrTitleView;

	RoamingAdapter adapter;
	// 0: current (GPS) location, 1: roaming location
	int roamingMode = 0;

	BroadcastReceiver gpsReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gpsReceiver = new RoamingGpsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_GPS_CITY_GET_FROM_SERVER");
		// Apps targeting API 34 must say whether other apps may send to a runtime receiver.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(gpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(gpsReceiver, filter);

		finishOnDestroy = false;
		String str = appConfig.getValueOrDefault("KEY_MAN_YOU",null);
		// Reloads only the location for the current mode; in mode 1 the roaming location is needed
		// to mark the matching saved entry below.
		if (roamingMode == 1) {
			roamingLocation = AppSettings.loadRoamingLocation(true);
		} else {
			currentLocation = AppSettings.loadRoamingLocation(false);
		}

		if (null != str) {
			// Entries are separated by '~', and each may be 'name|address' or a bare address. In
			// mode 1, with name Cafe and address Main St, the string 'Cafe|Main St~Park Ave' gives
			// two items, and the first is selected; a bare entry must equal the address alone.
			String[] ss = str.split("\\~");
			if (ss != null) {
				int len = ss.length;
				for (int i = 0; i < len; i++) {
					RoamingItem item = new RoamingItem(this);
					item.name = ss[i];
					if (roamingMode == 1
							&& roamingLocation != null
							&& roamingLocation.address != null) {
						if (item.name.contains("|")) {
							if (item.name.equals(
									roamingLocation.name + "|"
											+ roamingLocation.address))
								item.selected = true;
						} else {
							if (item.name.equals(roamingLocation.address))
								item.selected = true;
						}

					}
					items.add(item);
				}
			}
		}
		

		appConfig.saveLong("KEY_CURRENT_LOCATION_GET_LAST_TIME_MS",
				System.currentTimeMillis());

		adapter = new RoamingAdapter(this, this);
		// The header is added as not selectable and before setAdapter, which older ListView
		// versions require for header views.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		// Reapplies the mode already in force, which persists it again and sends a location update
		// each time the screen is created.
		setRoamingMode(roamingMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, RoamingActivity.class);
		context.startActivity(intent);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.roaming);
		activity = this;
		roamingConfig = DordelixDatabase.getInstance();
		cityId = roamingConfig.myUid;

		listView = (ListView) findViewById(R.id.roaming);

		LayoutInflater inflater = LayoutInflater.from(activity);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.roaming_activity, null);
		Resources res = this.getResources();

		unknownLocationText = res.getString(R.string.location_unkown);
		currentLocationText = res.getString(R.string.current_location);
		useCurrentLocationText = res.getString(R.string.use_current_location);
		yellowColor = res.getColor(R.color.yellow);
		settingTextColor = res.getColor(R.color.setting_text);

		RelativeLayout layoutLocation = (RelativeLayout) headerView
				.findViewById(R.id.layoutLocationCurrent);
		layoutLocation.setOnClickListener(this);

		addrTitleView = (TextView) headerView
				.findViewById(R.id.textViewLocationAddrTitle);
		addrCurrentView = (TextView) headerView
				.findViewById(R.id.textViewLocationAddrCurrent);
		addrRoamingView = (TextView) headerView
				.findViewById(R.id.textViewLoactionAddrRoaming);

		setClickView = (TextView) headerView
				.findViewById(R.id.TextViewRoamingSetClick);

		gpsSelectIcon = (ImageView) headerView
				.findViewById(R.id.ImageViewSelectGPS);
		roamingSelectIcon = (ImageView) headerView
				.findViewById(R.id.ImageViewSelectRoaming);

		View title = headerView.findViewById(R.id.TextViewGPSLocationTitle);
		if (title != null) {
			title.setVisibility(View.INVISIBLE);
		}

		return R.string.roaming_location;
	}

	/**
	 * Mode 0 clears every list selection, falls back to a place whose address is the
	 * unknown-location text, and saves it as the current location. Any other mode acts only when a
	 * roaming location is loaded: it shows that location in the title with roamingInfo appended
	 * and saves it as the roaming location; with none loaded, only the mode is saved. Either way a
	 * location update is sent with progress shown, and this activity is not added as its observer.
	 */
	private void setRoamingMode(int mode) {
		roamingMode = mode;
		appConfig.saveInt("KEY_USE_ROAMING_LOCATION", roamingMode);
		if (roamingMode == 0) {
			if (addrTitleView != null) {
				addrTitleView.setText(currentLocationText);
			}
			gpsSelectIcon.setVisibility(View.VISIBLE);
			roamingSelectIcon.setVisibility(View.GONE);
			addrRoamingView.setTextColor(settingTextColor);
			addrCurrentView.setTextColor(yellowColor);
			for (int i = 0; i < items.size(); i++) {
				items.get(i).selected = false;
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (currentLocation == null) {
				currentLocation = new PlaceInfo();
				currentLocation.address = unknownLocationText;
			}
			AppSettings
					.saveLocationToDb(currentLocation, false);
		} else {
			if (null != roamingLocation) {
				addrRoamingView.setTextColor(yellowColor);
				addrCurrentView.setTextColor(settingTextColor);
				SettingsActivity.showLocationWithFallback(
						roamingLocation, addrTitleView,
						R.string.location_unkown, this.roamingInfo);
				gpsSelectIcon.setVisibility(View.GONE);
				roamingSelectIcon.setVisibility(View.VISIBLE);
				setClickView.setVisibility(View.GONE);

				if (roamingLocation == null) 
				{
					roamingLocation = new PlaceInfo();
					roamingLocation.address = "";
				}
				AppSettings.saveLocationToDb(roamingLocation, true);

			}
		}

		LocationSendAccesser accesser = new LocationSendAccesser();
		accesser.updateNearby = true;
		accesser.showProgress = true;
		accesser.sendLocation();
	}

	/**
	 * Reads the stored mode for the owner cityId, keeping the current value when no setting
	 * exists, then loads both locations. addrRoamingView is filled only when a roaming location is
	 * stored, and currentLocation is never left null afterwards.
	 */
	@Override
	public final void loadMembers() {
		Resources res = this.getResources();
		this.gpsInfo = res.getString(R.string.roaming_gps_info);
		this.roamingInfo = res.getString(R.string.roaming_roaming_info);
		UserSetting user = roamingConfig.findUserSettingByOwner(cityId);
		if (user != null)
			roamingMode = user.isroamingLocation;
		currentLocation = AppSettings
				.loadRoamingLocation(false);

		roamingLocation = AppSettings
				.loadRoamingLocation(true);

		if (addrCurrentView != null) {
			addrCurrentView.setText(useCurrentLocationText);
		}
		if (null != roamingLocation) {
			setClickView.setVisibility(View.GONE);
			SettingsActivity.showLocation(roamingLocation, addrRoamingView);
		}
		if (currentLocation == null) 
		{
			currentLocation = new PlaceInfo();
		}
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Holds the refresh item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.roaming, menu);
		boolean ret = super.onCreateOptionsMenu(menu);
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new StringBuilder("onOptionsItemSelected click gid:").append(item.getGroupId())
				.append(" iid:").append(item.getItemId());
		CommonUtils.clearState();
		int id = item.getItemId();
		switch (id) {
		// Unlike setRoamingMode, this update registers the activity as observer, so update can
		// dismiss the loading dialog and report a failure.
		case R.id.refresh:
			CommonUtils.clearState();
			LocationSendAccesser accesser = new LocationSendAccesser();
			accesser.updateNearby = true;
			accesser.showProgress = true;
			accesser.addObserver(this);
			accesser.sendLocation();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDismiss(DialogInterface arg0) 
	{
	}

	@Override
	public void update(Observable observable, Object data) 
	{
		LoadingDialog.dismiss();
		// A null result counts as a failed change and is shown as a toast; non-null data only
		// closes the dialog.
		if (data == null) {
			ToastUtils.showToast(activity,R.string.roaming_change_fail);
		}
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id) {
		// Only the current-location row of the header is handled, and it switches to mode 0.
		case R.id.layoutLocationCurrent:
			CommonUtils.clearState();
			setRoamingMode(0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, which would otherwise leak with the
		// destroyed activity.
		if (gpsReceiver != null)
			unregisterReceiver(gpsReceiver);
		super.onDestroy();
	}

	/**
	 * Splits on '|': 'Cafe|Main St' gives name Cafe and address Main St, and any parts past the
	 * second are ignored. 'Cafe|' splits to one part, because trailing empties are dropped, so it
	 * sets only the address, to Cafe. '|' alone splits to nothing and leaves result unchanged. A
	 * string without '|' becomes the address, and a null argument does nothing.
	 */
	public static void parseLocation(PlaceInfo result, String locationString) {
		if (locationString != null && result != null) {
			if (locationString.contains("|")) {
				String[] ss = locationString.split("\\|");
				if (ss != null) {
					if (ss.length == 1) {
						result.address = ss[0];
					} else if (ss.length >= 2) {
						result.name = ss[0];
						result.address = ss[1];
					}
				}
			} else {
				result.address = locationString;
			}
		}
	}

}
