/*
 * Application object that keeps a static reference to itself, set in onCreate, along with a
 * session clock, a title bar height and shared flags. The lookups for the owner's settings, uid
 * and global key are passed straight to DordelixDatabase.
 */
package com.dordelix.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.dordelix.model.UserSetting;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;

import com.dordelix.lib.ui.util.DensityUtil;

public class MyApp extends Application {

	private static MyApp instance = null;
	private int loginTime;
	private int serverTime;
	private Handler handler = null;

	/**
	 * Stores the given session time together with the local clock in seconds; zero or negative
	 * values are ignored, keeping the previous pair.
	 */
	public final void setSessionTime(int time) {
		if (time > 0) {
			loginTime = time;
			serverTime = (int) (System.currentTimeMillis() / 1000);
		}
	}
	
	public final int getSessionTime() {
		int v = (int) (System.currentTimeMillis() / 1000);
		// Adds the local seconds elapsed since setSessionTime: a set of 1000 at local time 500,
		// read at 530, gives 1030. Before any set, it returns the local seconds.
		return v - serverTime + loginTime;
	}

	// Picture being cropped or viewed: 0 = face, 1 = background.
	public int imageType;
	public boolean discoveryToastShown = false;
	public AppSettings appConfig;
	
	private int titleBarHeight = 0;

	public static UserSetting getUserSettingFor(int ownerUid) {
		DordelixDatabase msgDB = DordelixDatabase.getInstance();
		return msgDB.findUserSettingByOwner(ownerUid);
	}

	public static String getGlobalKey() {
		return DordelixDatabase.getInstance().queryGlobalKey();
	}
	
	@Override
	public void onCreate() {
		instance = this;
		appConfig = AppSettings.getInstance();
		
		titleBarHeight = (int)DensityUtil.dipToPx(this, 22.0F);
		
		super.onCreate();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public final int getTitleBarHeight() {
		return titleBarHeight;
	}

	public static int getOwnerUid() {
		return DordelixDatabase.getInstance().getOwnerUidNow();
	}
	
	public static MyApp getInstance() {
		if (instance == null) {
			instance = new MyApp();
			return instance;
		}

		return instance;
	}

	public static Context getAppContext() {
		// Null until onCreate has run.
		return instance;
	}
}
