/*
 * Singleton front for user settings. It routes a few keys to DordelixDatabase and the rest to the
 * private preferences, and one shared Editor commits after each write. Locations are stored either
 * as preference fields or as pipe-joined strings on the user's database setting row; getLocation
 * chooses between them by whether a non-empty global key is stored. loadUserInfo and resetUserInfo
 * read and wipe the profile field by field through the same accessors.
 */
package com.dordelix.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ConnectionState;
import com.dordelix.model.GeoPoint;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserDetail;
import com.dordelix.model.UserSetting;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;

/**
 * Settings access. KEY_AUTH_CODE, KEY_USERNAME, KEY_FACE, KEY_UID and KEY_USE_ROAMING_LOCATION go
 * to DordelixDatabase. All other keys go to the private "dordelix" preferences.
 */
public final class AppSettings {

	final String prefsName = "dordelix";
	final String settingsName = "Settings";
	Context                       context;
    SharedPreferences             prefs;
    SharedPreferences.Editor      editor;
    /**
     * Created lazily on the first obtainInstance call; getInstance just delegates to that method.
     */
    static AppSettings instance;
    public static AppSettings getInstance(){
    	return obtainInstance();
    }
	private AppSettings(){
		// MyApp's application context must be available before the first getInstance call. The
		// prefs and editor obtained here serve every later call.
		this.context = MyApp.getAppContext();
        prefs        = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor       = prefs.edit();
	}
	
	public static AppSettings obtainInstance(){
		if(instance==null){
			instance = new AppSettings();
		}
		return instance;
	}
	public final void saveValue(String key,String value){
		// The three database-backed string keys are also written to prefs below, but
		// getValueOrDefault reads those keys only from the database.
		if ("KEY_AUTH_CODE".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			db.saveGlobalKey(value);
		} else if ("KEY_USERNAME".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			db.saveUserName(db.getWritableDatabase(), value);
		} else if ("KEY_FACE".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			db.saveGlobalAux(db.getWritableDatabase(), value);
		}
		editor.putString(key, value);
		// commit writes synchronously, so each save is on disk before the method returns.
		editor.commit();
	}
	public final String getValue(String key){
		return getValueOrDefault(key,"");
	}
	
	/**
	 * def is used only for prefs lookups; the three database keys return whatever the database
	 * query gives.
	 */
	public final String getValueOrDefault(String key,String def){
		String res = "";
		if ("KEY_AUTH_CODE".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			 res = db.queryGlobalKey();
		} else if ("KEY_USERNAME".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			res = db.queryUname(db.getReadableDatabase());
		} else if("KEY_FACE".equals(key)){
			res = DordelixDatabase.getInstance().queryFirstStringNow("select face from global_setting limit 1");
		} else {
			res = prefs.getString(key, def);
		}
		return res;
	}

	public final void saveInt(String key,int value){
		// KEY_UID updates the single global setting row, or creates that row holding only this uid
		// when none exists. This branch writes nothing to prefs.
		if ("KEY_UID".equals(key)) {
			DordelixDatabase db = DordelixDatabase.getInstance();
			ConnectionState con = db.findGlobalSetting();

			if (con == null) {
				ConnectionState connectionState = new ConnectionState();
				connectionState.uid = value;
				db.saveGlobalSetting(connectionState);
			} else {
				con.uid = value;
				db.updateGlobalSetting(con);
			}
		} else if ("KEY_USE_ROAMING_LOCATION".equals(key)) {

			// The roaming flag lives on the current user's setting row. If no row exists for
			// myUid, the value is dropped without error.
			int uid = DordelixDatabase.getInstance().myUid;
			DordelixDatabase db = DordelixDatabase.getInstance();
			UserSetting userSetting = db.findUserSettingByOwner(uid);
			if (userSetting != null) {
				userSetting.isroamingLocation = value;
				db.updateUserSetting(userSetting, uid);
			}
		} else {
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	public final int getIntValue(String key){
		int res = 0;
		if ("KEY_UID".equals(key)) {
			// Read from the database object's myUid field, not from the global setting row or from
			// prefs.
			res = DordelixDatabase.getInstance().myUid;
		} else if ("KEY_USE_ROAMING_LOCATION".equals(key)) {
			UserSetting u = DordelixDatabase.getInstance()
					.findUserSettingByOwner(
							DordelixDatabase.getInstance().myUid);
			if (u != null) {
				res = u.isroamingLocation;
			}
		} else {
			res = prefs.getInt(key, 0);
		}
		return res;
	}
	
	public final long getLong(String key){
		return getLongOrDefault(key, 0);
	}
	public final long getLongOrDefault(String key,long def){
		return prefs.getLong(key, def);
	}
	public final void saveLong(String key,long value){
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * Unlike getIntValue, KEY_USE_ROAMING_LOCATION is read from prefs here, so callers get the
	 * prefs value or def rather than the database flag.
	 */
	public final int getIntOrDefault(String key,int def){
		int res = 0;
		if ("KEY_UID".equals(key)) {
			res = DordelixDatabase.getInstance().myUid;
		} else {
			res = prefs.getInt(key, def);
		}
		return res;
	}
	
	public final void saveBoolean(String key,boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
	public final boolean getBoolean(String key){
		return prefs.getBoolean(key, false);
	}
	
	/**
	 * Returns 16 when no font size has been saved.
	 */
	public final int getFontSize(){
		return prefs.getInt("KEY_FONT_SIZE", 16);
	}
	
	/**
	 * Writes to prefs only; this is the store that loadLocationFromPrefs reads for a logged-out
	 * user. A null info does nothing. A null geo stores empty coordinate strings.
	 */
	public final void saveLocation(PlaceInfo info){
		if(info!=null){
			editor.putString("KEY_LOCATION_CITY", info.address);
			editor.putString("KEY_LOCATION_COUNTRY", info.name);
			if(info.geo!=null){
				editor.putString("KEY_LOCATION_LAT", info.geo.longitude+"");
				editor.putString("KEY_LOCATION_LNG", info.geo.latitude+"");
			} else {
				editor.putString("KEY_LOCATION_LAT", "");
				editor.putString("KEY_LOCATION_LNG", "");
			}
			editor.commit();
		}
	}
	
	/**
	 * Stores the place on the user's database row as name|address|latitude|longitude, in
	 * currentLocation or, when isroamding is true, in roamingLocation. Example: name "Park",
	 * address "Main St" and no geo give "Park|Main St||". Nothing is saved when the user row is
	 * missing.
	 */
	public static void saveLocationToDb(PlaceInfo info,boolean isroamding){
		if(info!=null){
			DordelixDatabase db = DordelixDatabase.getInstance();
			SQLiteDatabase dt = db.getWritableDatabase();
			int uid = db.myUid;
			UserSetting us = db.findUserSetting(dt,uid);
			if(us!=null){

				if (!isroamding) {
					us.currentLocation = info.name + "|" + info.address;
					if (info.geo != null) {
						us.currentLocation = us.currentLocation + "|"
								+ info.geo.latitude + "|"
								+ info.geo.longitude;
					} else {
						us.currentLocation = us.currentLocation + "||";
					}

				} else {
					us.roamingLocation = info.name + "|" + info.address;
					if (info.geo != null) {
						us.roamingLocation = us.roamingLocation + "|"
								+ info.geo.latitude + "|" + info.geo.longitude;
					} else {
						us.roamingLocation = us.roamingLocation + "||";
					}
				}
				db.updateUserSettingOn(dt, us,uid);
			}
		}
	}
	
	public final PlaceInfo getLocation(){
		PlaceInfo placeInfo = null;
		DordelixDatabase db = DordelixDatabase.getInstance();
		SQLiteDatabase dt = db.getWritableDatabase();
		// A non-empty global key counts as logged in. A logged-in user without a setting row gets
		// null, with no fallback to prefs.
		String code = db.queryGlobalKeyOn(dt);

		// 如果在登陆状态
		if (code != null && !code.equals("")) {

			// 从数据库读取
			UserSetting userSetting = db.findUserSettingByOwner(db.myUid);
			placeInfo = parseLocation(userSetting);
		} else {

			// 如果没有登录，那么就从存储设置里面取当前定位
			placeInfo = loadLocationFromPrefs();
		}
		return placeInfo;
	}
	
	public static PlaceInfo loadRoamingLocation(boolean roaming) {
		DordelixDatabase db = DordelixDatabase.getInstance();

		// 从数据库读取
		UserSetting userSetting = db.findUserSettingByOwner(db.myUid);

		if (userSetting != null) {
			// The flag is changed only on the returned object and is not saved. It just steers
			// parseLocation to the current or the roaming string.
			userSetting.isroamingLocation = roaming ? 1 : 0;
		}
		return parseLocation(userSetting);
	}
	
	public final PlaceInfo loadLocationFromPrefs(){
		// 如果没有登录，那么就从存储设置里面取当前定位
		String lat = prefs.getString("KEY_LOCATION_LAT", "");
		String lot = prefs.getString("KEY_LOCATION_LNG", "");
		String city = prefs.getString("KEY_LOCATION_CITY", "");
		String country = prefs.getString("KEY_LOCATION_COUNTRY", "");

		PlaceInfo placeInfo = null;
		// A place is built when both coordinate strings are set or when either text field is set.
		if ((lat != null && !lat.equals("") && lot != null && !lot.equals(""))
				|| (city != null && !city.equals(""))
				|| (country != null && !country.equals(""))) {
			placeInfo = new PlaceInfo();
			placeInfo.address = city;
			placeInfo.name = country;
			placeInfo.geo = new GeoPoint(CommonUtils.parseDoubleSafe(lat),
					CommonUtils.parseDoubleSafe(lot));
		}
		
		return placeInfo;
	}
	
	/**
	 * Splits the chosen string on '|'. Example: "Park|Main St|31.2|121.5" gives name Park and
	 * address Main St, plus a GeoPoint built from fields 3 and 2. "Park|Main St||" keeps only the
	 * text, because split drops trailing empty fields. "Park" alone has one field, so nothing is
	 * set and the result is null.
	 */
	private static PlaceInfo parseLocation(UserSetting userSetting){

		if (userSetting == null) {
			return null;
		}
		
		String _lat = "";
		String _lot = "";
		String city = "";
		String country = "";
		String location = "";
		if (userSetting != null) {
			boolean isroaming = userSetting.isroamingLocation == 1 ? true : false;
			if (!isroaming) {
				location = userSetting.currentLocation;
			} else {
				location = userSetting.roamingLocation;
			}
			if (location == null || location.equals(""))
				location = "";
			if (!location.equals("")) {
				// 字段按照_name,_address,_lat,_lot的顺序
				String[] _loc = location.split("\\|");
				String temp = "";
				if (_loc != null && _loc.length >= 2) {

					int length = _loc.length;
					for (int i = 0; i < length; i++) {
						temp = _loc[i];
						// The literal "null" appears when saveLocationToDb concatenated null
						// fields. Example: "null|null||" blanks both fields and yields null.
						if (temp.equals("null"))
							_loc[i] = "";
					}

					city = _loc[1];
					country = _loc[0];
					if (_loc.length >= 4) {
						_lat = _loc[3];
						_lot = _loc[2];
					}
				}
			}
		}

		PlaceInfo placeInfo = null;
		if ((_lat != null && !_lat.equals("") && _lot != null && !_lot.equals(""))
				|| (city != null && !city.equals(""))
				|| (country != null && !country.equals(""))) {
			placeInfo = new PlaceInfo();
			placeInfo.address = city;
			placeInfo.name = country;
			placeInfo.geo = new GeoPoint(CommonUtils.parseDoubleSafe(_lat),CommonUtils.parseDoubleSafe(_lot));
		}

		return placeInfo;
	}
	
	/**
	 * Built through the same getters, so uid, avatar and username come from the database. The
	 * other fields come from prefs, with empty or zero defaults.
	 */
	public final UserDetail loadUserInfo(){
		CommonUtils.flushState();
		
		UserDetail user = new UserDetail();
		user.getExtra().userId = obtainInstance().getIntValue("KEY_UID");
		user.getExtra().avatar = getValueOrDefault("KEY_FACE", "");
		user.background = getValueOrDefault("KEY_BACKGROUND", "");
		user.getExtra().userName = getValueOrDefault("KEY_USERNAME", "");
		user.getExtra().birthday = getLongOrDefault("KEY_BIRTHDAY", 0);
		user.money = getIntValue("KEY_MONEY");
		user.getExtra().permission = getIntValue("KEY_PR");
		user.getExtra().sign = getValueOrDefault("myinfo_sign", "");
		user.jamId = getIntValue("KEY_JAMID");
		user.school = getValueOrDefault("myinfo_school", "");
		user.address = getValueOrDefault("myinfo_addr", "");
		user.getExtra().tag = getValueOrDefault("myinfo_zt", "");
		user.job = getValueOrDefault("myinfo_job", "");
		user.getExtra().grade = getIntValue("KEY_GRADE");
		user.getExtra().sex = getIntOrDefault("KEY_SEX", 0);
		user.giftJson = getValueOrDefault("KEY_GiftJSON", "");
		user.lastBlogJson = getValueOrDefault("KEY_LastBolgJSON", "");
		user.groupListJson = getValueOrDefault("KEY_GroupListJSON", "");
		user.followListJson = getValueOrDefault("KEY_FOllowListJSON", "");
		user.fansListJson = getValueOrDefault("KEY_FansListJSON", "");
		user.giftCount = getIntOrDefault("KEY_GIFT_COUNT", 0);
		user.blogs = getIntOrDefault("KEY_BLOGS", 0);
		return user;
	}
	
	/**
	 * Resets uid to 0 and blanks the profile, counter and filter keys one by one. The KEY_FACE
	 * write also clears the avatar in the database.
	 */
	public final void resetUserInfo(){
		CommonUtils.clearState();
		// Goes through the database branch of saveInt, which creates the global row if it is
		// absent.
		saveInt("KEY_UID", 0);
		saveValue("KEY_FACE", "");
		saveValue("KEY_BACKGROUND", "");
		saveLong("KEY_BIRTHDAY", 0);
		saveInt("KEY_MONEY", 0);
		saveInt("KEY_PR", 0);
		saveValue("myinfo_sign", "");
		saveInt("KEY_JAMID", 0);
		saveValue("myinfo_school", "");
		saveValue("myinfo_addr", "");
		saveValue("myinfo_zt", "");
		saveValue("myinfo_job", "");
		saveValue("myinfo_fav", "");
		saveInt("KEY_GRADE", 0);
		saveInt("KEY_SEX", 0);



		saveValue("KEY_GiftJSON", "");
		saveValue("lastblog", "");
		saveValue("KEY_LastBolgJSON", "");
		saveValue("KEY_GroupListJSON", "");
		saveValue("KEY_FOllowListJSON", "");
		saveValue("KEY_FansListJSON", "");



		saveInt("KEY_GIFT_COUNT", 0);
		saveInt("KEY_NEW_INFORM_USER_NUMBER", 0);
		saveInt("KEY_NEW_INFORM_GROUP_NUMBER", 0);
		saveInt("KEY_NEW_INFORM_BLOG_NUMBER", 0);
		saveValue("myinfo_age","0");
		saveInt("KEY_DISCOVERY_HAVE_MSG_FOLLOW", 0);
		saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", 0);
		saveValue("KEY_BOUND_EMAIL", "");
		saveInt("KEY_BLOGS", 0);
		
		//过滤条件
		saveInt("FILTER_AGE", 0);
		saveInt("FILTER_JOB", 0);
		saveInt("FILTER_SEX", 0);
		saveInt("FILTER_TAG", 0);
		saveInt("FILTER_XZ", 0);
		// These two flags reset to 2, not to 0.
		saveInt("IsUploadFace", 2);
		saveInt("IsUploadBack", 2);
		saveValue("KEY_DISCOVERY", "");
		saveValue("KEY_DISCOVER", "");
		
		// Blanks the auth key in the database directly; saveValue with KEY_AUTH_CODE would do the
		// same and also write prefs.
		DordelixDatabase.getInstance().saveGlobalKey("");
		saveValue("KEY_MVIEWTIME", "");
		saveValue("KEY_LASTTIME", "");
	}
}
