/*
 * Main settings menu: each row opens a sub-screen, logout broadcasts BROADCAST_LOGOUT and returns
 * to the login screen, and the two clear rows ask for confirmation through LoadingDialog. onResume
 * shows either the current-location text or the stored roaming location, depending on the mode
 * RoamingActivity saves under KEY_USE_ROAMING_LOCATION. The static location helpers are shared
 * with RoamingActivity, which calls them to fill its own views.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.PlaceInfo;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.myinfo.EditMyInfo;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.io.File;
import java.util.Observable;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	Button logoutButton;
	Activity activity;
	
	TextView roamingStatusView;
	AppSettings locationStore;

	ClearCacheTask clearCacheTask;
	CacheSizeTask cacheSizeTask;
	String emptyText = "";
	String currentLocationText,roamingToast;

	/**
	 * These two listeners are handed to the confirm dialogs in onClick: clearChatListener for the
	 * chat-history row and clearCacheListener for the cache row.
	 */
	ThreeStateListener clearChatListener = new SettingsCacheSizeCallback(this);

	ThreeStateListener clearCacheListener = new SettingsClearCacheCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = this.getResources();
		roamingToast = res.getString(R.string.roaming_toast1);

	}
	@Override
	public final int getTitleResource() {
		setContentView(R.layout.settings_activity);
		activity = this;
		locationStore = AppSettings.getInstance();
		logoutButton = (Button) findViewById(R.id.settings_logout);
		logoutButton.setOnClickListener(this);

		Resources res = this.getResources();
		currentLocationText = res.getString(R.string.current_location);
		RelativeLayout layoutGPS = (RelativeLayout) findViewById(R.id.layoutGPS);
		layoutGPS.setOnClickListener(this);
		
		RelativeLayout layoutAccount = (RelativeLayout) findViewById(R.id.layoutAccount);
		layoutAccount.setOnClickListener(this);

		RelativeLayout layoutPrivacy = (RelativeLayout) findViewById(R.id.layoutPrivacy);
		layoutPrivacy.setOnClickListener(this);

		RelativeLayout layoutEdit = (RelativeLayout) findViewById(R.id.layoutEdit);
		layoutEdit.setOnClickListener(this);

		RelativeLayout layoutPush = (RelativeLayout) findViewById(R.id.layoutPush);
		layoutPush.setOnClickListener(this);

		RelativeLayout layoutFont = (RelativeLayout) findViewById(R.id.layoutFont);
		layoutFont.setOnClickListener(this);

		RelativeLayout layoutClearCache = (RelativeLayout) findViewById(R.id.layoutClearCache);
		layoutClearCache.setOnClickListener(this);

		RelativeLayout layoutClearChatHistory = (RelativeLayout) findViewById(R.id.layoutClearChatHistory);
		layoutClearChatHistory.setOnClickListener(this);

		RelativeLayout layoutAbout = (RelativeLayout) findViewById(R.id.layoutAbout);
		layoutAbout.setOnClickListener(this);

		roamingStatusView = (TextView) findViewById(R.id.textViewRoaming);

		return R.string.settings;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	protected void onResume() {
		PlaceInfo placeInfo = null;
		// Mode 1 shows the roaming location with roamingToast appended, or the unknown-location
		// text when none loads. Any other mode shows the fixed current-location text.
		int type = AppSettings.obtainInstance().getIntValue("KEY_USE_ROAMING_LOCATION");
		if (type == 1) {
			
			placeInfo = AppSettings.obtainInstance()
					.loadRoamingLocation(true);
		}else
		{
			
			placeInfo = AppSettings.obtainInstance()
					.loadRoamingLocation(false);
		}
		if (type == 1) {
			String temp = emptyText;
			if (type == 1) {
				temp = roamingToast;
			}
			// For example, a place named Cafe with no address shows 'Cafe' followed by
			// roamingToast, while one with neither name nor address shows the unknown-location
			// string without the toast.
			showLocationWithFallback(placeInfo, roamingStatusView,
					R.string.location_unkown, temp);
		} else {
			roamingStatusView.setText(currentLocationText);
		}
		super.onResume();
	}

	/**
	 * Same rules as showLocationWithFallback, with R.string.not_set as the fallback and no suffix.
	 */
	public static void showLocation(PlaceInfo placeInfo, TextView view) {
		showLocationWithFallback(placeInfo, view, R.string.not_set, "");
	}

	/**
	 * Picks text in order: 'name,address' when both are non-empty, then name alone, then address
	 * alone, each followed by toast; Cafe and Main St with toast ' (x)' give 'Cafe,Main St (x)'.
	 * With neither, or a null placeInfo, the fallback string is shown without the toast. A
	 * fallback of 0 leaves the view's text as it was, and a null view is ignored.
	 */
	public static void showLocationWithFallback(PlaceInfo placeInfo,
			TextView view, int fallbackStringRes, String toast) {
		if (view != null) {
			if (placeInfo != null) {
				if (placeInfo.name != null && !placeInfo.name.equals("")) {
					if (placeInfo.address != null
							&& !placeInfo.address.equals("")) {
						view.setText(placeInfo.name + "," + placeInfo.address
								+ toast);
					} else {
						view.setText(placeInfo.name + toast);
					}
				} else {
					if (placeInfo.address != null
							&& !placeInfo.address.equals("")) {
						view.setText(placeInfo.address + toast);
					} else {
						if (fallbackStringRes != 0) {
							view.setText(fallbackStringRes);
						}
					}
				}
			} else {
				if (fallbackStringRes != 0) {
					view.setText(fallbackStringRes);
				}
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable observable, Object data) {
	}



	/**
	 * Deletes children depth-first before the directory itself, since File.delete fails on a
	 * non-empty directory. Only the outcome for the given file is returned; a child that fails is
	 * not reported on its own, but it leaves its parent non-empty and so makes the final result
	 * false.
	 */
	public static boolean deleteRecursively(File resource) {
		if (resource.isDirectory()) {
			File[] files = resource.listFiles();
			int length = files.length;
			for (int i = 0; i < length; i++)
				deleteRecursively(files[i]);
		}
		return resource.delete();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Finishing before opening the login screen takes settings off the back stack, and the
		// broadcast lets registered receivers react to the logout.
		case R.id.settings_logout:
			sendBroadcast(new Intent("BROADCAST_LOGOUT"));
			this.finish();
			startActivity(new Intent(SettingsActivity.this,
					LoginRegisterActivity.class));
			break;
		case R.id.layoutGPS:
			startActivity(new Intent(this, RoamingActivity.class));
			break;
		case R.id.layoutAccount:
			startActivity(new Intent(SettingsActivity.this,
					SettingsAccountActivity.class));
			break;
		case R.id.layoutPrivacy:
			startActivity(new Intent(SettingsActivity.this,
					SettingsPrivacyActivity.class));
			break;
		case R.id.layoutEdit:
			startActivity(new Intent(SettingsActivity.this, EditMyInfo.class));
			break;
		case R.id.layoutPush:
			startActivity(new Intent(SettingsActivity.this,
					SettingsPushSetActivity.class));
			break;
		case R.id.layoutFont:
			startActivity(new Intent(SettingsActivity.this,
					FontSizeActivity.class));
			break;
		case R.id.layoutAbout:
			startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			break;
		// Nothing is cleared here: the dialog gets clearCacheListener, and the chat row below uses
		// the same cancel and confirm labels with clearChatListener.
		case R.id.layoutClearCache:
			LoadingDialog
					.showConfirmDialog(activity,
							null,
							clearCacheListener,
							R.string.settings_clear_cache,
							R.string.settings_clear_cache_info,
							R.string.cancel,
							R.string.settings_clear_cache_confirm);
			break;
		case R.id.layoutClearChatHistory:
			LoadingDialog
					.showConfirmDialog(activity,
							null,
							clearChatListener,
							R.string.settings_clear_chat_history,
							R.string.settings_clear_chat_history_msg,
							R.string.cancel,
							R.string.settings_clear_cache_confirm);
			break;
			
		}
	}
}
