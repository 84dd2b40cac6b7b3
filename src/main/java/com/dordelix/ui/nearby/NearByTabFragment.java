/*
 * Tab fragment that shows nearby people, diaries, groups and chat rooms in one list. onResume
 * starts LoadHomeTask to build rows from cached data and asks NearHomeAccesser for page one. The
 * fragment observes that loader and LocationSendAccesser, and update dispatches on the result: a
 * PlaceInfo becomes the current location, status 2600 hands the JSON to SetListTask, 2700 only
 * refreshes the location label, and a null payload or any other status ends the refresh and shows
 * the failure state. refresh advances pageIndex to load the next page, while update2 and the
 * refresh layout reload page one.
 */
package com.dordelix.ui.nearby;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.LocationSendAccesser;
import com.dordelix.accesser.NearHomeAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.GroupDetail;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

public final class NearByTabFragment extends BaseFragment implements View.OnClickListener, Updatable, Refreshable {
	public static String tabTag = "TabNearByFragment";
	/**
	 * Set by refreshLocation when it reloads data, so the next onResume skips its own reload;
	 * onResume resets it every time.
	 */
	boolean reloadSkipped;
	MainTabActivity activity;
	ListView listView;

	public String keyword;

	ArrayList<String> diaryTitles = new ArrayList<String>();

	ArrayList<String> chatTitles = new ArrayList<String>();
	ArrayList<GroupDetail> groupList = new ArrayList<GroupDetail>();
	/**
	 * Null until filled from the cache by LoadHomeTask; cleared when page one is requested.
	 */
	ArrayList<Contact> peopleList;

	int diaryHomeCount;
	int chatHomeCount;
	int groupHomeCount;

	String diaryHome;
	String chatHome;
	String groupHome;
	String favHome;
	String peopleInfoHome;
	String roamingToast2;
	String roamingToast1;
	String unknownLocationLabel;
	String currentLocationLabel;
	
	PulltoRefreshView pullRefreshView;
	RelativeLayout refreshLayout;

	public ImageView flashView;
	LoadHomeTask homeTask;
	NearbyAdapter adapter;
	DordelixDatabase dbHelper;

	AppSettings locationStore;
	/**
	 * Holds every built row, section rows from addSections first and then person rows;
	 * LoadHomeTask copies it into visibleItems once a build finishes.
	 */
	ArrayList<PageState> items = new ArrayList<PageState>();

	ArrayList<PageState> visibleItems = new ArrayList<PageState>();
	View noHotView;
	TextView toastView;
	public AnimationDrawable loadingAnimation;
	/**
	 * One-based page of nearby people. A value of 1 also makes appendPeople save parsed contacts
	 * to the database and makes finishRefresh close the header instead of the footer.
	 */
	public int pageIndex = 1;
	public int minAge = 0;
	public int maxAge = 0;
	public int sexFilter = 0;
	public int regionFilter = 0;
	public int distanceFilter = 0;

	/**
	 * The single in-flight people request; it is set to null when its data or failure arrives, so
	 * a later request for the same page is not skipped.
	 */
	NearHomeAccesser nearbyLoader;
	/**
	 * Overwritten by LoadHomeTask with the result of the network-connected check.
	 */
	boolean isVip = true;
	int currentCityId;

	/**
	 * Roaming setting taken from UserSetting: 0 shows the current-location label and lets received
	 * locations be saved; 1 picks the first roaming toast, and any other value picks the second.
	 */
	int locationCode = 0;
	PlaceInfo currentLocation;

	TextView locationText;

	boolean isPending = false;
	int pendingCount = 0;

	Thread refreshThread;

	SetListTask setListTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long now = System.currentTimeMillis();
		CommonUtils.clearState();
		// The cast requires the fragment to be hosted by MainTabActivity.
		activity = (MainTabActivity) this.getActivity();
		this.dbHelper = DordelixDatabase.getInstance();
		this.locationStore = AppSettings.getInstance();

		this.adapter = new NearbyAdapter(this);

		this.roamingToast1 = this.getResources().getString(
				R.string.roaming_toast1);

		this.roamingToast2 = this.getResources().getString(
				R.string.roaming_toast2);

		this.currentLocationLabel = this.getResources().getString(
				R.string.current_location);
		this.unknownLocationLabel = this.getResources().getString(
				R.string.location_unkown);

		// A missing setting leaves locationCode at its default of 0.
		UserSetting setting = dbHelper.findUserSettingByOwner(dbHelper.myUid);
		if (setting != null)
			this.locationCode = setting.isroamingLocation;

		LocationSendAccesser locAcc = new LocationSendAccesser();
		locAcc.addObserver(this);
		locAcc.sendLocation();

		new StringBuilder("onCreate--:").append(System.currentTimeMillis())
				.append(" used:").append(System.currentTimeMillis() - now);
		CommonUtils.clearState();
	}

	/**
	 * 填充数据
	 */
	public void addSections(ArrayList<String> people,
			ArrayList<GroupDetail> diaries, ArrayList<String> chat) {
		// Appends up to three section rows in a fixed order: column 0 from the first list, 1 from
		// the groups and 2 from the third list. A null or empty list adds no row, so
		// ItemClickListener tells sections apart by column and not by position. Example: empty
		// titles, two groups and one chat title give rows with columns 1 and 2.
		if (people != null && people.size() > 0) {
			PageState person = new PageState(this);
			person.userIds = people;
			person.columns = 0;
			items.add(person);
		}
		// add groups
		if (diaries != null && diaries.size() > 0) {
			PageState diary = new PageState(this);
			diary.diaries = diaries;
			diary.columns = 1;
			items.add(diary);
		}
		// add chat rooms
		if (chat != null && chat.size() > 0) {
			PageState c = new PageState(this);
			c.favourites = chat;
			c.columns = 2;
			items.add(c);
		}
	}

	/**
	 * Parses a JSON array of users into Contact objects, appends them to people and adds one
	 * person row per user to items. With shouldClean, the list and the cached nearby-people table
	 * are emptied first. On page 1 each contact is also saved to that table, which LoadHomeTask
	 * reads back as its cache. A null string returns the list unchanged, even if it is null, and
	 * null array entries are skipped.
	 */
	public ArrayList<Contact> appendPeople(ArrayList<Contact> people,
			String s, boolean shouldClean) {
		if (s == null)
			return people;

		if (people == null)
			people = new ArrayList<Contact>();

		this.dbHelper = DordelixDatabase.getInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (shouldClean) {
			people.clear();
			dbHelper.deleteNearByPeople(db);
		}

		SafeJsonArray array = new SafeJsonArray(s);
		if (array.size() > 0) {
			for (int i = 0, size = array.size(); i < size; ++i) {
				SafeJsonObject obj = array.getSafeObject(i);
				if (obj == null)
					continue;

				Contact c = new Contact();
				c.userId = obj.getInt("uid");
				c.userName = obj.getStringOr("username", "");
				c.birthday = obj.getLong("birthday");
				c.sex = obj.getInt("sex");
				c.grade = obj.getInt("grade");
				c.permission = obj.getInt("pr");
				c.avatar = obj.getStringOr("face", "");
				c.tag = obj.getStringOr("tag", "");
				c.sign = obj.getStringOr("sign", "");

				people.add(c);

				PageState user = new PageState(this);
				user.user = c;
				if (pageIndex == 1)
					dbHelper.saveNearByPeople(db, c);

				// The row is expanded only when it is the first array entry and also the list's
				// only contact, which means the list was empty before this call.
				if (i == 0 && people.size() == 1) {
					user.expanded = true;
				}
				items.add(user);
			}
		}

		return people;
	}

	/**
	 * Reuses the given list or creates one, clears it, and then adds a GroupDetail for each
	 * non-null object in the JSON array, reading face, gname and members. The same list is
	 * returned so callers can reassign their field.
	 */
	public static ArrayList<GroupDetail> parseGroups(
			ArrayList<GroupDetail> groupList, String s) {
		if (groupList == null) {
			groupList = new ArrayList<GroupDetail>();
		}
		groupList.clear();

		SafeJsonArray array = new SafeJsonArray(s);
		if (array.size() > 0) {

			for (int i = 0, size = array.size(); i < size; ++i) {
				SafeJsonObject obj = array.getSafeObject(i);
				if (obj == null)
					continue;

				GroupDetail g = new GroupDetail();
				g.face = obj.getStringOr("face", "");
				g.groupName = obj.getStringOr("gname", "");
				g.memberCount = obj.getInt("members");

				groupList.add(g);
			}

		}

		return groupList;
	}

	/**
	 * Follows the same reuse-and-clear pattern as parseGroups for a JSON array of strings, storing
	 * "" wherever getStringOr falls back.
	 */
	public static ArrayList<String> parseStrings(ArrayList<String> titles,
			String s) {
		if (titles == null) {
			titles = new ArrayList<String>();
		}
		titles.clear();

		SafeJsonArray array = new SafeJsonArray(s);
		if (array.size() > 0) {
			for (int i = 0, size = array.size(); i < size; ++i) {
				titles.add(array.getStringOr(i, ""));
			}
		}
		return titles;
	}

	/**
	 * Public entry for paging; the request is never marked as a refresh, so finishRefresh closes
	 * the header or footer when it completes.
	 */
	public void loadPeople(int page, String keyword, int location,
			int minAge, int sex, int maxAge, int distance, boolean showLoading) {

		loadPeoplePage(page, keyword, location, minAge, sex, maxAge, distance,
				showLoading, false);
	}

	/**
	 * Starts one NearHomeAccesser for the page. A running loader for the same page makes the call
	 * do nothing, and a loader for another page is cancelled first, so at most one request runs at
	 * a time.
	 */
	private void loadPeoplePage(int page, String k, int location, int minAge,
			int sex, int maxAge, int distance, boolean showLoading,
			boolean fromRefresh) {
		if (nearbyLoader != null) {
			if (nearbyLoader.page == page) {
				return;
			}
			nearbyLoader.cancel();
		}

		// Zeroes the pending SetListTask's loadedCount; update sets it again from the loader's
		// page when data arrives.
		if (setListTask != null)
			setListTask.loadedCount = 0;

		// Page 1 replaces the list, so earlier people are dropped before the new request starts.
		if (page == 1 && peopleList != null)
			peopleList.clear();

		nearbyLoader = new NearHomeAccesser();
		nearbyLoader.needRefresh = fromRefresh;
		nearbyLoader.addObserver(this);

		// prefer the known coordinates over the given keyword
		String mk = (currentLocation != null && currentLocation.geo != null) ? (currentLocation.geo.latitude
				+ "," + currentLocation.geo.longitude)
				: k;
		// Example: a known geo of latitude 31.2 and longitude 121.5 sends "31.2,121.5" and ignores
		// the keyword; without coordinates the keyword is sent as given.
		nearbyLoader.loadNearHome(page, mk, location, minAge, sex, maxAge,
				distance);

		// update dismisses this dialog when it receives a null payload or an error status.
		if (showLoading)
			LoadingDialog.show(activity, activity, 0, false);
	}

	public void setRefreshVisible(boolean b) {
		if (pullRefreshView != null)
			if (b)
				pullRefreshView.setVisibility(View.VISIBLE);
			else
				pullRefreshView.setVisibility(View.GONE);

	}

	/**
	 * Inflates the tab layout and wires the pull-to-refresh listeners, the refresh layout, list
	 * clicks and the location title; the empty view is shown when no rows exist yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new StringBuilder("onCreateView++:").append(System.currentTimeMillis());
		CommonUtils.clearState();
		View root = inflater.inflate(R.layout.tab_near_by_fragment, null);
		this.pullRefreshView = (PulltoRefreshView) root
				.findViewById(R.id.main_pull_refresh_view);

		this.pullRefreshView.setRefreshListener(this);
		this.pullRefreshView.setLoadListener(this);

		listView = (ListView) root.findViewById(R.id.list);
		this.noHotView = root.findViewById(R.id.no_hot);
		this.flashView = (ImageView) root.findViewById(R.id.flashview);
		this.toastView = (TextView) root.findViewById(R.id.tab_nearBy_toast);

		refreshLayout = (RelativeLayout) root.findViewById(R.id.refresh);
		refreshLayout.setOnClickListener(new RefreshClickListener(this));
		if (items == null || items.size() == 0) {
			this.noHotView.setVisibility(View.VISIBLE);
			setRefreshVisible(false);
		} else {
			this.noHotView.setVisibility(View.GONE);
		}

		this.listView.setOnItemClickListener(new ItemClickListener(this));
		this.listView.setAdapter(adapter);
		// Because noHotView is also the list's empty view, ListView toggles it whenever the
		// adapter's count changes.
		this.listView.setEmptyView(this.noHotView);

		View locationTitle = root.findViewById(R.id.layoutLocationTitle);
		this.locationText = (TextView) root.findViewById(R.id.textViewLocation);

		locationTitle.setOnClickListener(new LocationClickListener(this));
		new StringBuilder("onCreateView--:").append(System.currentTimeMillis());
		CommonUtils.clearState();
		return root;
	}

	@Override
	public void onStop() {
		if (refreshThread != null)
			refreshThread.interrupt();
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * Chooses the location label. Code 0 always shows the current-location label. Any other code
	 * shows the unknown label plus a roaming toast when info is null, or otherwise lets
	 * SettingsActivity format info with that fallback.
	 */
	private void updateLocationLabel(PlaceInfo info, int code) {
		// isAdded stops the label from being written once the fragment is detached.
		if (this.isAdded()) {
			String roamingToast = code == 1 ? this.roamingToast1
					: this.roamingToast2;
			if (info == null) {
				if (code == 0) {
					this.locationText.setText(this.currentLocationLabel);
				} else {
					this.locationText.setText(this.unknownLocationLabel
							+ roamingToast);
				}
			} else {
				if (code == 0) {
					this.locationText.setText(this.currentLocationLabel);
				} else
					SettingsActivity.showLocationWithFallback(info, locationText,
							R.string.location_unkown, roamingToast);
			}
		}
	}

	/**
	 * Rereads the location and roaming code and updates the label. With a non-empty global key it
	 * uses the stored location and the owner's roaming setting, defaulting the code to 0;
	 * otherwise it uses the location saved in preferences with code 0. With refreshData it reloads
	 * page one as a refresh and sets reloadSkipped, so the next onResume does not start a second
	 * load.
	 */
	public void refreshLocation(boolean refreshData, boolean showLoading) {
		if (!this.isAdded())
			return;
		PlaceInfo info = null;

		if (locationStore == null) {
			locationStore = AppSettings.obtainInstance();
		}

		if (dbHelper == null) {
			this.getActivity();
			dbHelper = DordelixDatabase.getInstance();
		}

		if (locationStore != null && dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int owner = dbHelper.getOwnerUid(db);
			String gk = dbHelper.queryGlobalKeyOn(db);
			if (gk != null && !gk.equals("")) {
				info = locationStore.getLocation();
				UserSetting setting = dbHelper.findUserSettingByOwner(owner);
				if (setting != null)
					this.locationCode = setting.isroamingLocation;
				else
					this.locationCode = 0;
			} else {
				info = locationStore.loadLocationFromPrefs();
				this.locationCode = 0;
			}

			this.updateLocationLabel(info, this.locationCode);
		}

		if (refreshData) {
			this.reloadSkipped = true;
			this.pageIndex = 1;
			this.loadPeoplePage(this.pageIndex, this.keyword, this.regionFilter,
					this.minAge, this.sexFilter, this.maxAge,
					this.distanceFilter, showLoading, true);
		}
	}

	/**
	 * Closes the header for page 1 or the footer for later pages, but leaves the pull view as it
	 * is while the current loader was started by refreshLocation.
	 */
	public void finishRefresh() {
		boolean needRefresh = this.nearbyLoader != null
				&& this.nearbyLoader.needRefresh;

		if (this.pullRefreshView != null && !needRefresh) {
			if (this.pageIndex == 1) {
				this.pullRefreshView.finishHeaderRefresh();
			} else {
				this.pullRefreshView.finishFooterLoad();
			}
		}
	}

	@Override
	public void update(Observable paramObservable, Object paramObject) {
		if (activity == null)
			return;

		// A null payload means a request failed. The handler closes the dialog and the pull view
		// and drops the finished loader; if nothing is listed, it also shows the failure text and
		// the refresh button and broadcasts that the tab animation should stop.
		if (paramObject == null) {
			LoadingDialog.dismiss();
			this.finishRefresh();
			// Only the loader that reported is cleared, so a newer request started in the meantime
			// keeps its reference.
			if (paramObservable == nearbyLoader)
				nearbyLoader = null;
			if (this.items == null || this.items.size() == 0) {
				if (this.toastView != null)
					this.toastView.setText(R.string.hot_toast_load_failed);
				setRefreshVisible(false);
				if (this.refreshLayout != null)
					this.refreshLayout.setVisibility(View.VISIBLE);
				Intent in = new Intent(
						"BROADCAST_STOP_ANIMATION_TABNEABBY");
				MyApp.getAppContext().sendBroadcast(in);
			}
			return;
		}

		// A PlaceInfo becomes the current location and is saved to the database only when
		// locationCode is 0.
		if (paramObject instanceof PlaceInfo) {
			this.currentLocation = (PlaceInfo) paramObject;
			if (locationCode == 0) {
				AppSettings.saveLocationToDb(currentLocation, false);
			}
		} else {
			String s = (String) paramObject;

			SafeJsonObject json = new SafeJsonObject(s);
			String states = json.getStringOr("status", "");

			if ("2600".equals(states)) {
				// list data arrived: build the items in the background
				CommonUtils.clearState();

				// Clearing homeTask also stops a still-running LoadHomeTask from adding cached
				// people rows, because it checks this field.
				if (homeTask != null) {
					homeTask.cancel();
					homeTask = null;
				}

				if (setListTask != null) {
					setListTask.cancel();
					setListTask = null;
				}
				String tag = "";
				setListTask = new SetListTask(this, tag);

				// The loader's page is passed on as loadedCount and the loader is cleared, so
				// loadPeoplePage no longer skips a later request for the same page.
				if (nearbyLoader != null) {
					setListTask.loadedCount = nearbyLoader.page;
					nearbyLoader = null;
				}

				setListTask.execute(json);

				return;
			} else if ("2700".equals(states)) {
				// only reload the location label
				refreshLocation(false, false);
			} else {
				// For any other status, the failure state is shown only when the list is empty,
				// and the mapped error message is shown when StatusCodeManager has one.
				if (this.items == null || this.items.size() == 0) {
					if (this.toastView != null)
						this.toastView.setText(R.string.hot_toast_load_failed);
					if (this.refreshLayout != null)
						this.refreshLayout.setVisibility(View.VISIBLE);
					Intent in = new Intent(
							"BROADCAST_STOP_ANIMATION_TABNEABBY");
					MyApp.getAppContext().sendBroadcast(in);
				}
				final String msg = StatusCodeManager.getInstance()
						.getErrorMessage(states);

				if (msg != null && !msg.equals("")) {
					ToastUtils.showToast(this.getActivity(), msg);
				}
				this.finishRefresh();
				if (paramObservable == nearbyLoader)
					nearbyLoader = null;
				LoadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clearing activity makes update and LoadHomeTask.onResult return early for late results.
		activity = null;
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	/**
	 * Advances to the next page and loads it with the current filters, without the loading dialog.
	 */
	@Override
	public void refresh() {
		this.pageIndex++;
		this.loadPeople(this.pageIndex, this.keyword, this.regionFilter,
				this.minAge, this.sexFilter, this.maxAge, this.distanceFilter,
				false);
	}

	/**
	 * Resets to page one and reloads it with the current filters.
	 */
	@Override
	public void update2() {
		this.pageIndex = 1;
		this.loadPeople(this.pageIndex, this.keyword, this.regionFilter,
				this.minAge, this.sexFilter, this.maxAge, this.distanceFilter,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache build and page-one request start only when no rows exist and refreshLocation
		// has not just started a reload.
		if ((this.items == null || this.items.size() == 0)
				&& !this.reloadSkipped) {
			// Any previous home task is cancelled before a new one starts.
			if (this.homeTask != null)
				this.homeTask.cancel();

			this.homeTask = new LoadHomeTask(this, "");
			this.homeTask.execute("");

			this.pageIndex = 1;
			this.loadPeople(this.pageIndex, this.keyword, this.regionFilter,
					this.minAge, this.sexFilter, this.maxAge,
					this.distanceFilter, false);
		}
		this.reloadSkipped = false;

		// The roaming setting and the stored location are reapplied to the label on every resume.
		UserSetting setting = dbHelper.findUserSettingByOwner(dbHelper.myUid);
		if (setting != null) {
			this.locationCode = setting.isroamingLocation;
		}

		currentLocation = locationStore.getLocation();
		this.updateLocationLabel(currentLocation, this.locationCode);
		if (locationCode == 0) {
			long now = System.currentTimeMillis();
			// remember the time once the last one is more than six hours old
			if (now - locationStore.getLong("KEY_CURRENT_LOCATION_GET_LAST_TIME_MS") > 6 * 60 * 60 * 1000) {
				// Example: a last time seven hours old (25,200,000 ms, above the 21,600,000 ms
				// limit) is replaced with now, while one five hours old is kept.
				locationStore.saveLong(
						"KEY_CURRENT_LOCATION_GET_LAST_TIME_MS",
						System.currentTimeMillis());
			}
		}
	}

	/**
	 * Switches flashView to the loading animation and starts it; flashView is used without a
	 * check, so onCreateView must already have run.
	 */
	public void showLoading() {
		flashView.setVisibility(View.VISIBLE);
		flashView.setImageResource(R.drawable.loading);
		this.loadingAnimation = (AnimationDrawable) this.flashView
				.getDrawable();
		this.loadingAnimation.start();

		if (toastView != null)
			toastView.setText(R.string.hot_toast_loading);

	}

}
