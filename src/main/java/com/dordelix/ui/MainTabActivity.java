/*
 * Runs the app's four-tab main screen. Action bar tabs are kept in step with a ViewPager of
 * fragments, and the screen adds an options menu and two drop-down popups. onCreate builds the
 * tabs, registers one broadcast receiver for app events, starts GetMsgService and the GpsRunnable
 * and SendQueueRunnable threads, and requests the user's profile. The Observer callback receives
 * both that profile and the discovery-status JSON. onResume reloads the stored uid and auth code,
 * pushes settings to the message service, restarts the chat refresh thread and, every fifth time,
 * requests discovery status. onPause sends status 3 and stops the chat thread, and onDestroy runs
 * a logout task and unregisters the receiver.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.DiscoveryStatusAccesser;
import com.dordelix.accesser.UserInfoAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.model.ConnectionState;
import com.dordelix.model.UserInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.service.GetMsgService;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.discover.DiscoverFragment;
import com.dordelix.ui.hot.HotFragment;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByFilterDialogActivity;
import com.dordelix.ui.nearby.NearByTabFragment;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.CrashHandler;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.NotificationHelper;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.ProfileResources;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.VersionUpdateHelper;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import com.dordelix.lib.ui.util.DensityUtil;

public class MainTabActivity extends FragmentActivity implements ActionBar.TabListener, Observer{
	/**
	 * Set in onCreate and cleared in onDestroy. onResume does its work only while it is set, and
	 * service calls and menu invalidation go through it rather than through this.
	 */
	public static Activity currentActivity;
	
	/**
	 * Request code for which a RESULT_OK result switches the pager to the chat page (index 2) in
	 * onActivityResult, as code 30 also does.
	 */
	public static int requestCodeHome = 5;
	
	/**
	 * Matches the four fragment slots, the four tabs and the 0 to 3 bound that setTabBadge checks.
	 */
	public static int tabCount = 4;
	
	/**
	 * Time of the back press that showed the exit toast; onKeyDown measures the next press against
	 * it.
	 */
	long lastBackPressTime;
	
	/**
	 * Written at the end of onTabSelected; onTabUnselected and onTabReselected read it instead of
	 * their tab argument.
	 */
	public volatile int currentTabIndex = 0;

	volatile boolean stopped;

	boolean contactsInserted;
	
	DordelixDatabase dbHelper;
	
	ViewPagerFixed pager;
	/**
	 * Slots are indexed by tab position: slot 1 is read as NearByTabFragment and slot 2 as
	 * ChatListFragment. The refresh methods here skip or fall back when a slot is null.
	 */
	public Fragment[] fragments = new Fragment[4];
	/**
	 * Built in onCreate. Each tab's custom view carries a TabViewHolder as its tag, and the badge
	 * and colour code looks it up there.
	 */
	ActionBar.Tab[] tabs;
	
	Thread msgThread;
	
	MainTabAdapter pagerAdapter;
	LayoutInflater inflater;
	
	BroadcastReceiver serviceReceiver;
	
	/**
	 * Owner uid and auth code, refreshed from the stored global setting in onResume and passed to
	 * the service by restartMsgService.
	 */
	int currentUid ;
	String authCode ;

	/**
	 * Phone only: the first item of R.menu.main, whose icon shows the unread-inform state. The
	 * tablet layout uses msgIconView instead.
	 */
	MenuItem menuMsgItem;

	DiscoveryStatusAccesser discoveryRequest;
		
	/**
	 * Cleared the first time the nearby tab (index 1) is selected.
	 */
	boolean firstNearbyVisit = true;

	/**
	 * View ids in layout_userinfo_menu that showMorePopupWindow wires to popupItemClickListener.
	 */
	int[] userMenuIds = {R.id.layoutUserInfo, R.id.layoutContact, R.id.layoutBlog, R.id.layoutFav, R.id.layoutGift, R.id.layoutSettings,R.id.layoutFeedback};
	/**
	 * View ids in layout_new_menu that showNewPopupWindow wires to popupItemClickListener.
	 */
	int[] newMenuIds = {R.id.mydiary_new, R.id.add_friend, R.id.actionbar_newchat, R.id.actionbar_newpublicgroup, R.id.actionbar_newpersonalgroup, R.id.actionbar_invite, R.id.actionbar_scanner};
	/**
	 * Views inside the tablet action layout that share homeMenuClickListener.
	 */
	int[] homeMenuIds = {R.id.menu_msg, R.id.search_bar, R.id.add, R.id.more};
	
	AppSettings prefs;
	
	/**
	 * Holds whichever popup was opened last. Both show methods overwrite it, and
	 * dismissPopupWindow closes it and clears it.
	 */
	PopupWindow popupWindow;
	
	TextView userNameView;
	ImageView userIconView;
	ImageView sexView;
	ImageView constellationView;
	ImageView gradeView;
	ImageView characterView;
	
	ImageView msgIconView;
	
	/**
	 * Set to 1 by update when discovery status reports new follows or friends; this class only
	 * ever writes 1 here.
	 */
	int friendsNewCount;
	int followNewCount;
	
	String friendsFaceUrl;
	Thread refreshThread;
	
	Thread chatRefreshThread;
	
	Thread gpsThread;
	
	/**
	 * Title colour of the selected tab: white on tablets and tab_select_color on phones.
	 * Unselected titles go back to white or black.
	 */
	int selectedTextColor;
	
	DiscoverFragment discoverFragment;
	HotFragment hotFragment;
	NearByTabFragment nearByFragment;
    
    Dialog dialog = null;
	
	volatile boolean msgServiceAlive = false;

    final int initialDelayMs = 5000;
    final int pollIntervalMs = 10000;
	/**
	 * Volatile, and starts at the 10000 ms poll interval.
	 */
	volatile int retryIntervalMs = pollIntervalMs;
	
	boolean isPad = false;
	
	/**
	 * Reset to false in onResume; onPause sends the background settings only while it is false.
	 */
	boolean inForeground = false;
    
    /**
     * Counts resumes modulo 5; see onResume.
     */
    public int	resumeCount = 0;
    public HashMap<String, Boolean> flagMap = new HashMap<String, Boolean>();
    
    /**
     * These listener objects are created at construction, before onCreate, and each is handed this
     * activity.
     */
    ThreeStateListener sessionCallback = new SessionCallback(this);
	
	View.OnClickListener homeMenuClickListener = new MainTabToolbarClickListener(this);
	
	View.OnClickListener loginClickListener = new LoginClickListener(this);
	
	View.OnClickListener popupItemClickListener = new MainTabMenuClickListener(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
	// The theme is chosen before super.onCreate and setContentView so the tablet style applies to
	// the window and the inflated layout.
	isPad = CommonUtils.isTablet(MainTabActivity.this);	
	
	if(isPad == true){
		MainTabActivity.this.setTheme(R.style.AppThemePad);
	}
		
	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_regist_acitivty);

        dbHelper = DordelixDatabase.getInstance();
        long time1 = System.currentTimeMillis();
        CommonUtils.clearState();
        
        DiaryActivity.clearCache();
        
        currentActivity = MainTabActivity.this;
        
        prefs = AppSettings.obtainInstance();
        prefs.saveBoolean("KEY_APP_RUNNING", true);
        
        // replace the launcher shortcut once per installation
        if (!prefs.getBoolean("KEY_APP_IS_CREATE_SHORTCUT")){  
	      	  // Any old shortcut carrying the app name is removed first. A new one pointing at
	      	  // SplashActivity is then installed with duplicate set to false. The preference saved
	      	  // at the end keeps this from running on later launches.
	      	  Intent deleteIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
	    	  deleteIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,  
	    			  getResources().getString(R.string.app_name));//名字  
	    	  Intent intent = new Intent();
	    	  intent.setClass(this, SplashActivity.class);  
	    	  intent.setAction(Intent.ACTION_MAIN);  
	    	  intent.addCategory(Intent.CATEGORY_LAUNCHER);  
	    	  sendBroadcast(deleteIntent);  
			
			
	    	Intent shortcutIntent = new Intent();   
	    	shortcutIntent.setClass(this,SplashActivity.class);  
	    	shortcutIntent.setAction(Intent.ACTION_MAIN);  
	    	shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			   
	        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
	        addIntent.putExtra("duplicate", false);//不允许重复创建  
	        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,  
	        getResources().getString(R.string.app_name));//名字  
	        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  
	        Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));//图标  
	        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
	      
	        sendBroadcast(addIntent);
	        
	        prefs.saveBoolean("KEY_APP_IS_CREATE_SHORTCUT", true);  
        } 
        
    	 if(isPad){
    		 selectedTextColor =getResources().getColor(R.color.white);
    	 }else{
    		 selectedTextColor = getResources().getColor(R.color.tab_select_color);
    	 }
        
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.app_logo_icon);
        actionBar.setDisplayShowTitleEnabled(false);
        
        // Tab navigation mode must be set before tabs are added below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

       pagerAdapter = new MainTabAdapter (MainTabActivity.this, getSupportFragmentManager());
       pager = (ViewPagerFixed) findViewById(R.id.pager);
       pager.setAdapter(pagerAdapter);
       
       // The page-change listener gets the action bar so swipes can keep the selected tab in step;
       // tab clicks drive the pager the other way in onTabSelected.
       pager.setOnPageChangeListener(new MainTabPageChangeListener(MainTabActivity.this, actionBar));
       
       tabs = new ActionBar.Tab[4];
       
       inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

 		 android.app.ActionBar.LayoutParams ablp = null;
 		 
 		 // Tablets get fixed 48 dp tab views converted to pixels; phones let each tab wrap its
 		 // content.
 		 if(isPad){
 			float lbDesignedTabWidth = 48.0F;
 			int lbTabWidth = (int)DensityUtil.dipToPx(MainTabActivity.this, lbDesignedTabWidth);
 			ablp = new android.app.ActionBar.LayoutParams(lbTabWidth, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
 			
 		 }else{
 			 ablp = new android.app.ActionBar.LayoutParams(
 						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
 						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
 		 }
 		
          // Each tab view stores a TabViewHolder with its title, icon and badge views. This
          // activity is the tab listener, and the order in tabs[] is the page index used by the
          // pager.
          for (int i = 0; i < 4; i++) {
              TabViewHolder holder = new TabViewHolder(MainTabActivity.this);
        	  View tabView = inflater.inflate(R.layout.tab_item_layout, null);
        	  holder.title = (TextView)tabView.findViewById(R.id.textView1);
        	  holder.icon = (ImageView)tabView.findViewById(R.id.flashview);
        	  holder.badge = (ImageView)tabView.findViewById(R.id.imageView2);
        	  
		  	  holder.title.setText(pagerAdapter.getPageTitle(i));
        	  // On tablets the title is white and the badge shows the white down arrow.
        	  if(isPad == true){
        		  holder.title.setTextColor(Color.WHITE);
        		  holder.badge.setImageResource(R.drawable.tab_near_arrowdown_white);
        	  }
        	  tabView.setTag(holder);
        	  
              tabView.setLayoutParams(ablp);
              
              ActionBar.Tab newTab = actionBar.newTab();
              newTab.setCustomView(tabView);
              newTab.setTabListener(this);
              tabs[i] = newTab;
              actionBar.addTab(tabs[i]);
          }
          
        // A single receiver handles all the listed app broadcasts plus
        // ACTION_CLOSE_SYSTEM_DIALOGS; onDestroy unregisters it.
        serviceReceiver = new MainTabReceiver(MainTabActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_GPS_CITY_GET_FROM_SERVER");
        filter.addAction("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT");
        filter.addAction("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
        filter.addAction("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
        filter.addAction("BROADCAST_LOGOUT");
        filter.addAction("BROADCAST_LOGOUT_FORCE");
        filter.addAction("BROADCAST_LOGIN_OK");
        filter.addAction("BROADCAST_REQUEST_AUTHCODE");
        filter.addAction("BROADCAST_DISCOVERY_FRIEND");
        filter.addAction("BROADCAST_DISCOVERY_FOLLOW");
        filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
        filter.addAction("BROADCAST_STOP_ANIMATION");
        filter.addAction("BROADCAST_STOP_ANIMATION_TABNEABBY");
        filter.addAction("BROADCAST_REFRESH_DISCOVERY");
        filter.addAction("BROADCAST_REFRESH_DISCOVER");
        filter.addAction("BROADCAST_REFRESH");
        filter.addAction("BROADCAST_SHOW_CHAT_TAB");
        filter.addAction("BROADCAST_DISC_IMG_DOWNLOAD");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH");

        // Apps targeting API 34 must say whether other apps may send to a runtime receiver.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(serviceReceiver, filter);
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // A logged-in owner (non-zero uid) with no stored settings row gets a default one. This
        // lets the later lookups in restartMsgService, updateMessageIcon and the service start
        // find settings.
        int myUid = dbHelper.myUid;
        if(myUid!=0 && dbHelper.findUserSetting(db, myUid)==null){
        	UserSetting us = new UserSetting();
        	dbHelper.saveUserSetting(db,us, myUid);
        }
        // Status 1 is the same value onResume sends; the service starts only if an auth code is
        // stored.
        startGetMsgServiceWithStatus(msgThread, MainTabActivity.this, dbHelper, 1);
        
        CrashHandler.getInstance(MainTabActivity.this).install();
        
        // The launch intent may ask to show the chat tab or to return home; onNewIntent routes
        // later intents the same way.
        handleIntent(getIntent());
     
        checkNewVersion(prefs, MainTabActivity.this,false);
        updateChatTabBadge();
        
		// The profile result arrives in update as a UserInfo and is written to preferences.
		UserInfoAccesser task = new UserInfoAccesser();
        task.addObserver(this);
        task.requestUserInfo();
        CommonUtils.clearState();
        
        if(gpsThread!=null)
        	gpsThread.interrupt();
        
        // Any earlier thread is interrupted before a new GpsRunnable thread starts.
        gpsThread = new Thread(new GpsRunnable(MainTabActivity.this));
        gpsThread.start();
 
        startRefreshThread();
    }
	
	/**
	 * Interrupts the previous send-queue thread, then starts a new SendQueueRunnable thread. It is
	 * kept in refreshThread so onDestroy can interrupt it.
	 */
	public final void startRefreshThread(){
		if(refreshThread!=null)
			refreshThread.interrupt();
		SendQueueRunnable smsgRunn = new SendQueueRunnable(MainTabActivity.this);
		Thread sendQueueThread = new Thread(smsgRunn);
			refreshThread = sendQueueThread;
    	sendQueueThread.start();
	}
    
	/** Offers a newer version at most every three days unless checked manually. */
	public static void checkNewVersion(AppSettings prefs, Activity activity, boolean isManually){
		long currentTime = System.currentTimeMillis();
		long lastInformTime = prefs.getLong("KEY_NEW_VERSION_LAST_INFORM_TIME");
		if(isManually == true || currentTime - lastInformTime > 3*DateUtils.DAY_IN_MILLIS){
			
			String version = prefs.getValue("KEY_NEW_VERSION");
			String VersionInfo = prefs.getValue("KEY_NEW_VERSION_INFO");
			String VersionUrl = prefs.getValue("KEY_NEW_VERSION_URL");
			String CurrentVersion =  AboutActivity.getVersionName(activity);
			// An update is offered only when the stored new version and the installed version are
			// each longer than two characters and a download URL is stored.
			if(version != null && version.length() > 2 && CurrentVersion != null && CurrentVersion.length() > 2 && VersionUrl != null){
				
				// The last character of each string is dropped. The longer remainder then wins,
				// and equal lengths compare lexicographically. Example: 1.2.10 against 1.2.9 gives
				// 1.2.1 (5 chars) against 1.2. (4 chars), so the dialog shows. 2.1.3 against 2.0.9
				// gives 2.1. against 2.0., equal length and greater, so it shows too.
				String newVersion = version.substring(0, version.length() - 1);
				String installedVersion = CurrentVersion.substring(0, CurrentVersion.length() - 1);
				if(newVersion != null && installedVersion != null){
					if(newVersion.length() > installedVersion.length()){
						VersionUpdateHelper.showUpdateDialog(activity,prefs,version,VersionInfo,VersionUrl);
					}else if((newVersion.length() == installedVersion.length()) && ((newVersion.compareTo(installedVersion)) > 0)){
						VersionUpdateHelper.showUpdateDialog(activity,prefs,version,VersionInfo,VersionUrl);
					}else{
						// Only a manual check gets the toast; the automatic check stays silent
						// when no newer version is found.
						if(isManually == true){
							ToastUtils.showToast(activity, R.string.newversion_already_new);
						}
					}
				}else{
					if(isManually == true){
						ToastUtils.showToast(activity, R.string.newversion_already_new);
					}
				}
			}else{
				if(isManually == true){
					ToastUtils.showToast(activity, R.string.newversion_already_new);
				}
			}
			
		}
	}
	
	/**
	 * Sums the unread counts in chat_recent_msg for the current owner. The chat tab (index 2)
	 * badge shows when the sum is positive and is hidden otherwise.
	 */
	public final void updateChatTabBadge(){
		CommonUtils.clearState();
		int unReadMsg = dbHelper.queryFirstIntNow("select SUM(new_msg_count) from chat_recent_msg where owner = '" + dbHelper.getOwnerUidNow() + "'");
		CommonUtils.clearState();
		if(unReadMsg>0){
			setTabBadge(2, true);
		}else{
			setTabBadge(2, false);
		}
	}
    
	/**
	 * Starts the service with app status 1.
	 */
	public static void startGetMsgService(Thread msgThread, Context context,
			DordelixDatabase dbHelper) {
		startGetMsgServiceWithStatus(msgThread, context, dbHelper, 1);
	}
	
	/**
	 * Interrupts the given thread, then starts GetMsgService only when a non-empty global key is
	 * stored. The intent carries the key, the owner uid and the status. It also carries the
	 * websocket base URL and heartbeat (default 3000 ms) from preferences, plus the stored user
	 * settings when a row exists.
	 */
	public static void startGetMsgServiceWithStatus(Thread msgThread, Context context,
			DordelixDatabase dbHelper, int appStatus) {
        if(msgThread!=null)
        	msgThread.interrupt();
        String authCode = dbHelper.queryGlobalKey();
        CommonUtils.warmUp();
        if(authCode!=null && !authCode.equals("")){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int uid = dbHelper.getOwnerUid(db);
			AppSettings prefs = AppSettings.getInstance();
            CommonUtils.warmUp();
            
            Intent i = new Intent(context, GetMsgService.class);
            i.putExtra("INTENT_AUTHCODE", authCode);
            i.putExtra("INTENT_UID", uid);
            i.putExtra("INTENT_APP_STATUS", appStatus);
            
            i.putExtra("INTENT_BASE_WB_URL", prefs.getValueOrDefault("KEY_WB_BASE_URL", "ws://socket.service.example:8080/"));
            i.putExtra("INTENT_WB_HEARTBEAT_MS", prefs.getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L));
            
			UserSetting usObj = dbHelper.findUserSetting(db, uid);
			if (usObj != null) {
				i.putExtra("INTENT_OBJ", usObj);
			}
            
            context.startService(i);
        }
	}
	
	/**
	 * A null intent is ignored. INTENT_SHOW_CHAT_TAB moves the pager to page 2 once the pager
	 * exists, and INTENT_BACK_TO_HOME is passed on as a BROADCAST_BACKTOMAIN broadcast.
	 */
	private void handleIntent(Intent intent){
		if(intent == null){
			return;
		}
		boolean show = intent.getBooleanExtra("INTENT_SHOW_CHAT_TAB", false);
		if (show) {
			if(pager!=null){
				pager.setCurrentItem(2);
			}
		}
		boolean backToHome = intent.getBooleanExtra("INTENT_BACK_TO_HOME", false);
		if(backToHome){
			Intent intentToBack = new Intent("BROADCAST_BACKTOMAIN");
			sendBroadcast(intentToBack);
		}
	}
    
    
	@Override
	protected void onNewIntent(Intent intent) {
		CommonUtils.clearState();
		handleIntent(intent);
		super.onNewIntent(intent);
	}



	/**
	 * Out-of-range indexes and tabs not yet built are ignored. Otherwise the holder's icon view is
	 * switched between VISIBLE and GONE.
	 */
	public final void setTabBadge(int tabIndex, boolean bShow){
		if(tabIndex<0 || tabIndex>3 || tabs==null || tabs[tabIndex]==null)
			return;
    	ActionBar.Tab tab = tabs[tabIndex];
    	View customView = tab.getCustomView();
    	TabViewHolder badge =(TabViewHolder) customView.getTag();
        if(badge!=null){
        	if(bShow)
        		badge.icon.setVisibility(View.VISIBLE);
        	else
        		badge.icon.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Both branches read the owner's UserSetting. Tablets update msgIconView from the custom
	 * action layout and phones update menuMsgItem, so nothing changes until onPrepareOptionsMenu
	 * has set the one in use.
	 */
	public final void updateMessageIcon() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (isPad) {
			UserSetting us = null;
			int uid = dbHelper.getOwnerUid(db);

			us = dbHelper.findUserSetting(db, uid);

			if (us != null && msgIconView != null) {
				// The icon shows unread when the private, group and diary inform counts add up to
				// more than zero. With no stored settings the icon is left unchanged.
				int infomcount = us.informUmsgCount + us.informGmsgCount;
				if (us.informBmsgCount + infomcount > 0) {
					msgIconView.setImageResource(R.drawable.message);
				} else
					msgIconView.setImageResource(R.drawable.nomessage);
			}
		} else {
			if (menuMsgItem != null) {
				UserSetting us = null;
				int uid = dbHelper.getOwnerUid(db);

				us = dbHelper.findUserSetting(db, uid);

				if (us != null) {
					int infomcount = us.informUmsgCount + us.informGmsgCount;
					if (us.informBmsgCount + infomcount > 0) {
						menuMsgItem.setIcon(R.drawable.message);
					} else
						menuMsgItem.setIcon(R.drawable.nomessage);
				}
			}
		}
	}
	
    /**
     * Asks the chat page to refresh only if its fragment slot is filled.
     */
    public final void refreshChatFragment(){
        if(fragments[2]!=null)
        	((ChatListFragment)fragments[2]).refresh();
    }
    
   /**
    * When the chat fragment is present, its list is reloaded. Otherwise the adapter is told its
    * data changed so the pager can rebuild pages; an IllegalStateException from that call is
    * printed and swallowed.
    */
   public final void refreshChatTabs(){
        new StringBuilder("chatTabRefresh++ mContext:").append(currentActivity).append(" this:").append(this)
        		.append(" mFragmentArray:").append(fragments);
        CommonUtils.clearState();
    	if (fragments[2] != null) {
    	       new StringBuilder("chatTabRefresh ((TabChatFragment)mFragmentArray[TAB_CHAT]).refresh() CURRENT_TAB_INDEX:")
    	       		.append(currentTabIndex);
    	        CommonUtils.clearState();
    			((ChatListFragment) fragments[2]).loadList();
    	} else {
    		try{
    			pagerAdapter.notifyDataSetChanged();
    		}catch(IllegalStateException ex){
    			ex.printStackTrace();
    		}
    	}
        CommonUtils.clearState();
    }

	/**
	 * Refreshes currentUid from the database, then sends the given app status and the owner's
	 * settings to GetMsgService, using the authCode field loaded in onResume. No settings row
	 * means nothing is sent. With needStartMsgThread set, the delayed-login thread is restarted
	 * and kept in msgThread.
	 */
	public final void restartMsgService(int appStatus, boolean needStartMsgThread){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	        currentUid = dbHelper.getOwnerUid(db);
			UserSetting usObj = dbHelper.findUserSetting(db, currentUid);
			if (usObj != null) {
				String baseWBUrl = prefs.getValue("KEY_WB_BASE_URL");
				long heartIntervalMS = prefs.getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L);
				GetMsgService.sendSettings(currentActivity, appStatus, 0,0,usObj, authCode, currentUid, baseWBUrl, heartIntervalMS);
			}else{
			       CommonUtils.clearState();
			}
	    	if(needStartMsgThread)
	    		msgThread = startMsgThread(msgThread,currentActivity,dbHelper);
	}
	
    /**
     * Replaces any running chat refresh thread with a new one. onPause interrupts and clears it,
     * so each resume starts a fresh thread.
     */
    public final Thread startChatRefreshThread(){
        CommonUtils.clearState();
    	if(chatRefreshThread!=null)
    		chatRefreshThread.interrupt();
    	ChatRefreshRunnable chatRefreshRunncable = new ChatRefreshRunnable(MainTabActivity.this);
    	chatRefreshThread = new Thread(chatRefreshRunncable);
    	if(chatRefreshThread!=null)
    		chatRefreshThread.start();
    	return chatRefreshThread;
    }

	/**
	 * Interrupts the old thread and returns a started thread running DelayedLoginRunnable. Callers
	 * store the returned thread, since the parameter is only a local reference.
	 */
	public static Thread startMsgThread(Thread msgThread, Activity activity,
			DordelixDatabase dbAdapter) {

		if (msgThread != null)
			msgThread.interrupt();
		DelayedLoginRunnable msgRunn = new DelayedLoginRunnable(activity,
				dbAdapter);
		msgThread = new Thread(msgRunn);
		msgThread.start();
		return msgThread;
	}
    
    @Override
    protected void onResume() {
        if(currentActivity!=null)
        {
            inForeground = false;
            // The stored global setting supplies the uid and auth code; if none exists, the
            // previous values stay.
            ConnectionState gs = dbHelper.findGlobalSetting();
            if(gs!=null){
            	currentUid = gs.uid;
                authCode = gs.extraInfo;
            }
            restartMsgService(1, true);
            PopupMenuHelper.dismissMenu();
            // The options menu is invalidated so onPrepareOptionsMenu rebuilds it with the current
            // login state and unread icon.
            currentActivity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
            updateMessageIcon();
            
            startChatRefreshThread();
            
			currentActivity.invalidateOptionsMenu();
            
            NotificationHelper.cancelNotification(this);
            
            updateDiscoveryBadges();
            
            // the discovery status is requested on every fifth resume
            resumeCount++;
       
            // The counter runs 1, 2, 3, 4, and on 5 it resets to 0, so the request below fires on
            // the 5th, 10th and later multiples, and only with a non-empty auth code.
            if(resumeCount==5){
            	resumeCount = 0;
            }
        
            if((authCode != null && !authCode.equals("") ) && resumeCount==0){
   
                    discoveryRequest = new DiscoveryStatusAccesser();
                    // The result comes back through update as a JSON string.
                    discoveryRequest.addObserver(this);
                    discoveryRequest.load();  
            }
            
            super.onResume();
        }
    }    
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt every time, since onCreateOptionsMenu adds nothing.
		// Without a global key, only a Login text item is shown.
		if (menu != null) {
			menu.clear();
		}

		MyApp.getInstance();
		String authCode = MyApp.getGlobalKey();
		if (authCode == null || authCode.equals("")) {
			return super
					.onCreateOptionsMenu(CommonUtils.addOneTextMenuItem(
							currentActivity, menu, R.string.Login,
							loginClickListener));
		}else{
		
			// Tablets get one always-shown item whose action view is the homepage layout. Each of
			// its four views, and the layout itself, use homeMenuClickListener, and msgIconView is
			// taken from this layout.
			if(isPad == true){
				Activity act = currentActivity;
				int[] menuIds = homeMenuIds;
				View.OnClickListener listener = homeMenuClickListener;
				
				if(act != null && menu != null){
					View menuLayout = View.inflate(act, R.layout.menu_homepage_layout,null);
					msgIconView = (ImageView)menuLayout.findViewById(R.id.imageViewMsg);
					for( int i = 0; i < menuIds.length; i++ )
					{
						View menuItem = menuLayout.findViewById(menuIds[i]);
						menuItem.setOnClickListener(listener);
					}
					
					MenuItem menuItem = menu.add(0, 0, 1,"");
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menuItem.setActionView(menuLayout);

					menuLayout.setId(0);
					menuLayout.setOnClickListener(listener);
				}else{
					menu = null;
				}
		
			}else{
			
				// Phones inflate R.menu.main. The message item has to be first, because getItem(0)
				// is used for the unread icon.
				getMenuInflater().inflate(R.menu.main, menu);
				menuMsgItem = menu.getItem(0);
				updateMessageIcon();
	
			}
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showMorePopupWindow(View parent) {
		final DisplayMetrics dm = new DisplayMetrics();
		View popupWindowView = currentActivity.getLayoutInflater().inflate(R.layout.layout_userinfo_menu, null);
		
		for(int i = 0; i < userMenuIds.length; i++){
			View layout = popupWindowView.findViewById(userMenuIds[i]);
			layout.setBackgroundResource(R.drawable.main_menu_selector);
			layout.setOnClickListener(popupItemClickListener);
		}
		
		ImageView imageViewGiftNotice = (ImageView)popupWindowView.findViewById(R.id.ImageViewGiftNotice);
		UserSetting us = null;
		us = dbHelper.findUserSettingByOwner(dbHelper
				.getOwnerUidNow());
		
		// Without stored settings, the gift notice keeps the visibility set in its layout.
		if (us != null ) {
			int count = us.informGiftCount+us.informBeanCount;
			if(count > 0){
				imageViewGiftNotice.setVisibility(View.VISIBLE);
			}else{
				imageViewGiftNotice.setVisibility(View.GONE);
			}
		}
		
		
		userNameView = (TextView)popupWindowView.findViewById(R.id.textViewName);
		userIconView = (ImageView)popupWindowView.findViewById(R.id.imageViewUserIcon);
		sexView = (ImageView)popupWindowView.findViewById(R.id.imageViewSex);
		constellationView = (ImageView)popupWindowView.findViewById(R.id.imageViewConstellation);
		gradeView = (ImageView)popupWindowView.findViewById(R.id.ImageViewGrade);
		characterView = (ImageView)popupWindowView.findViewById(R.id.ImageViewCharacter);
		
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Touchable outside with a background drawable set, so touches outside close the popup; it
		// is focusable so the key listener below receives key events.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		String faceUrl = prefs.getValue("KEY_FACE");
		// The small avatar is requested by appending _s to the stored face URL, with
		// default_avatar_s as the fallback resource.
		ImageFileCache.showImageOrResource(userIconView, R.drawable.default_avatar_s, faceUrl+"_s");
		userNameView.setText(prefs.getValue("KEY_USERNAME"));
		int sexNum = prefs.getIntValue("KEY_SEX");
		int grade = prefs.getIntValue("KEY_GRADE");
		int PR = prefs.getIntValue("KEY_PR");
		
		long birthday = prefs.getLong("KEY_BIRTHDAY");
		
		sexView.setImageResource(ProfileResources.getGenderIcon(sexNum));
		constellationView.setImageResource(ProfileResources.getConstellationIcon(birthday));
		gradeView.setImageResource(ProfileResources.getRichLevelIcon(grade));
		characterView.setImageResource(ProfileResources.getPopularityLevelIcon(PR));
		
		popupWindow.showAsDropDown(parent);
		popupWindowView.setFocusable(true);
		popupWindowView.setFocusableInTouchMode(true);
		popupWindowView.setOnClickListener(new DismissPopupClickListener(this));
		popupWindowView.setOnKeyListener(new MenuKeyListener(this));
		
	}
	
    @SuppressWarnings("deprecation")
	public void showNewPopupWindow(View parent) {
    	
    	if(currentActivity != null){
    		
	    	final DisplayMetrics dm = new DisplayMetrics();
	    	View popupWindowView = currentActivity.getLayoutInflater().inflate(R.layout.layout_new_menu, null);
	
	    	
	    	for(int i = 0; i < newMenuIds.length; i++){
	    		View layout = popupWindowView.findViewById(newMenuIds[i]);
	    		layout.setBackgroundResource(R.drawable.main_menu_selector);
	    		layout.setOnClickListener(popupItemClickListener);
	    	}
	    	
	    	currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	popupWindow.setOutsideTouchable(true);
	    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    	popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	    	popupWindow.update();
	    	popupWindow.setTouchable(true);
	    	popupWindow.setFocusable(true);
	    	popupWindow.showAsDropDown(parent);
	    	popupWindowView.setFocusable(true);
	    	popupWindowView.setFocusableInTouchMode(true);
	    	popupWindowView.setOnClickListener(new DismissCornerPopupClickListener(this));
	    	popupWindowView.setOnKeyListener(new CornerMenuKeyListener(this));
    	
    	}
    	
    }
	
	/**
	 * Does nothing when no popup is held. Clearing the field means a repeated call finds nothing
	 * to dismiss.
	 */
	public final void dismissPopupWindow(){
		
		if(popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		
	}
	
	/**
	 * Opens ContactsNotificationActivity with INTENT_ADDGROUP set to true.
	 */
	public final void openSearch(){
		Intent intent = new Intent(MainTabActivity.this, ContactsNotificationActivity.class);
		intent.putExtra("INTENT_ADDGROUP", true);
		startActivity(intent);
	}

	/**
	 * Returns true so a menu exists; every item is added in onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_msg:
				startActivity(new Intent(MainTabActivity.this, InformActivity.class));
				break;
			
			case R.id.search_bar:
				openSearch();
				break;
				
			case R.id.add:
				// The creation popup is anchored to the more view, not to the add item.
				showNewPopupWindow(findViewById(R.id.more));
				break;
				
			case R.id.more:
				View anchor = findViewById(R.id.more);
				CommonUtils.clearState();
				showMorePopupWindow(anchor);
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Styles the chosen tab and shows the nearby arrow when it is tab 1. It then moves the
		// pager and records the index last, so onTabUnselected restyles the tab stored in
		// currentTabIndex rather than its own argument.
		int pos = tab.getPosition();
		TabViewHolder holder = (TabViewHolder) tabs[pos].getCustomView().getTag();
		if(holder != null)
		{
			if(pos == 1){
				firstNearbyVisit = false;
				holder.badge.setVisibility(View.VISIBLE);
			}
			holder.title.setTextColor(selectedTextColor);
		}
		pager.setCurrentItem(pos);
		MainTabActivity.this.currentTabIndex = pos;
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Restyles the tab held in currentTabIndex: its title goes back to white on tablets or
		// black on phones, and its arrow is hidden.
		if(currentTabIndex >= 0 && tabs[currentTabIndex] != null){
			TabViewHolder holder = (TabViewHolder) tabs[currentTabIndex].getCustomView().getTag();
			if(holder != null)
			{
				if(isPad == true){
					holder.title.setTextColor(Color.WHITE);
				}else{
					holder.title.setTextColor(Color.BLACK);
				}
				holder.badge.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		int pageIndex = pager.getCurrentItem();
		// reselecting the nearby tab opens its filter
		if (currentTabIndex == 1 && currentTabIndex == pageIndex) {
			// Request code 20 routes the filter result to the nearby branch of onActivityResult.
			startActivityForResult(new Intent(MainTabActivity.this, NearByFilterDialogActivity.class), 20);
		}
	}
	
    @Override
    protected void onPause() {
    	// Unless inForeground is set, the service gets status 3 with no settings object, using the
    	// stored key and the owner uid.
    	if(inForeground==false){
            String baseWBUrl = prefs.getValue("KEY_WB_BASE_URL");
            long heartIntervalMS = prefs.getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L);
      Log.e("MainTabActivity", "onPause");
	    	GetMsgService.sendSettings(currentActivity, 3, 0, 0, null, dbHelper.queryGlobalKey(), dbHelper.getOwnerUidNow(), baseWBUrl, heartIntervalMS);
    	}
    	Log.e("MainTabActivity", "onPause mRefreshChatTabThread:"+chatRefreshThread);
    	// Stops the chat refresh thread started in onResume. The field is cleared so a later start
    	// finds nothing to interrupt.
    	if(chatRefreshThread!=null){
    		chatRefreshThread.interrupt();
    		chatRefreshThread = null;
    	}
    	
		super.onPause();
	}

    @Override
    protected void onDestroy(){
        CommonUtils.clearState();
        
        // A logout task runs first. The service then gets status 0 without restarting the login
        // thread, the receiver is unregistered, and the static activity reference is cleared.
        new LogoutTask(MainTabActivity.this).execute("");
        restartMsgService(0, false);
        if(serviceReceiver!=null)
            unregisterReceiver(serviceReceiver);
        PopupMenuHelper.dismissMenu();
        currentActivity = null;

        DiaryActivity.clearCache();
        
        if(refreshThread!=null)
        	refreshThread.interrupt();
        
        super.onDestroy();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled results are dropped entirely, including the super call.
		if(resultCode!=Activity.RESULT_CANCELED)
		{
			if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
				pager.setCurrentItem(2);
			}
			if(requestCode ==20 && resultCode == Activity.RESULT_OK){
				// Missing filter extras default to 0. The fragment is cached from slot 1 on first
				// use and its filter fields are set. Its page index is reset to 1 so loadPeople
				// starts from the first page.
				int age = data.getIntExtra("INTENT_AGE", 0);
				int sex = data.getIntExtra("INTENT_SEX", 0);
				int xz = data.getIntExtra("INTENT_XZ", 0);
				int job = data.getIntExtra("INTENT_JOB", 0);
				int tag = data.getIntExtra("INTENT_TAG", 0);
				if(nearByFragment == null){
					nearByFragment = (NearByTabFragment)fragments[1];
				}
				if (nearByFragment != null) {
					nearByFragment.minAge = age;
					nearByFragment.sexFilter = job;
					nearByFragment.regionFilter = sex;
					nearByFragment.maxAge = tag;
					nearByFragment.distanceFilter = xz;
					nearByFragment.pageIndex = 1;
					nearByFragment.loadPeople(nearByFragment.pageIndex,nearByFragment.keyword, sex, age, job, tag, xz, true);
				}
					
			}
			// Code 5 and code 30 with RESULT_OK both switch to the chat page.
			if (requestCode == requestCodeHome && resultCode == Activity.RESULT_OK) {
				pager.setCurrentItem(2);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Null data is ignored. A UserInfo is written as the profile of the owner uid, and
		// anything else is cast to a String of JSON.
		if(data!=null){
			if(data instanceof UserInfo){
				//更新自己的个人资料
				UserInfo.write((UserInfo)data, DordelixDatabase.getInstance().myUid, prefs);
			}else{
				String content = (String)data;
				
				CommonUtils.warmUp();
				SafeJsonObject json = new SafeJsonObject(content);
				
				String status = json.getStringOr("status", "");
				// Status 2800 carries discovery flags. A value of 1 for follow or friends is saved
				// to preferences and to the matching field, with the friends face URL. Any other
				// value leaves the stored flags as they were, and the discovery badge is then
				// recomputed.
				if(status.equals("2800")){
					int friend =  json.getInt("friends");
					int follow = json.getInt("follow");
					String face = json.getStringOr("friends_face", "");
					if(follow == 1){
						prefs.saveInt("KEY_DISCOVERY_HAVE_MSG_FOLLOW", follow);	
						MainTabActivity.this.followNewCount = follow;
					}
					if(friend == 1){
						prefs.saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", friend);
						prefs.saveValue("KEY_DISCOVERY_HAVE_MSG_IMG", face);
						MainTabActivity.this.friendsNewCount = friend;
						MainTabActivity.this.friendsFaceUrl = face;
					}
					updateDiscoveryBadges();
				}else if("2700".equals(status)){
					// Status 2700 makes the nearby fragment, fetched from the adapter at position
					// 1, refresh its location.
					NearByTabFragment nearByFragment = (NearByTabFragment) pagerAdapter.getItem(1);
					nearByFragment.refreshLocation(false, false);
				}
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			// a second back press within three seconds closes the activity
			if(System.currentTimeMillis() - lastBackPressTime > 3000){
				// Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second one
				// finishes the activity. A press more than 3000 ms after the recorded one only
				// shows the toast and is consumed.
				ToastUtils.showToast(MainTabActivity.this, R.string.exit_confirm_info);
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}else{
				finish();
			}
			
			
		}
		// Non-back keys, and a back press that has already called finish, fall through to the
		// default handling.
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Only the friend flag decides the discovery tab (index 3) badge: a value of 1 shows it, and
     * any other or missing value (default 0) hides it.
     */
    public final void updateDiscoveryBadges(){
    	AppSettings.getInstance().getIntOrDefault("KEY_DISCOVERY_HAVE_MSG_FOLLOW", 0);
		boolean hasFriendMsg = AppSettings.getInstance().getIntOrDefault("KEY_DISCOVERY_HAVE_MSG_FRIEND", 0)==1;
		if(hasFriendMsg){
			setTabBadge(3, true);
		}else{
			setTabBadge(3, false);
		}
    }
    
}
