/*
 * Dispatches app-wide broadcasts by action string onto the MainTabActivity it was built with,
 * through that activity's fields and its static currentActivity. Each branch reads the fragments
 * array lazily (index 0 as the hot list, 1 as nearby, 3 as discover) and caches the result in the
 * matching activity field, so the first broadcast that needs a fragment fills the field. Login and
 * logout branches stop or start the message service and its thread, rewrite stored credentials,
 * and reload tab content. Other branches only refresh views, stop loading animations or relay an
 * auth code to the websocket restart broadcast.
 */
package com.dordelix.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.accesser.BugReportAccesser;
import com.dordelix.accesser.LocationSendAccesser;
import com.dordelix.model.ConnectionState;
import com.dordelix.model.UserSetting;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.discover.DiscoverFragment;
import com.dordelix.ui.hot.HotFragment;
import com.dordelix.ui.nearby.NearByTabFragment;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;

final class MainTabReceiver extends BroadcastReceiver {
    /**
     * The activity whose fields every branch reads and writes; the receiver keeps no state of its
     * own.
     */
    final MainTabActivity activity;

    MainTabReceiver(MainTabActivity activity0) {
         activity = activity0; 
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
        // A null intent is ignored entirely, so no branch ever sees a null action.
        if(intent != null) {
            action = intent.getAction();
            if("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK".equals(action)) {
                boolean forceRefresh = intent.getBooleanExtra("INTENT_FORCE_REFRESH", false);

                CommonUtils.clearState();
                // A forced refresh redraws the chat tabs at once; otherwise a background refresh
                // thread is used.
                if(forceRefresh) {
                    activity.refreshChatTabs();
                }
                else {
                    // A new refresh thread starts only when none exists or the previous one has
                    // finished, so repeated update broadcasts never run two refreshes at once.
                    if(activity.chatRefreshThread == null || !activity.chatRefreshThread.isAlive()) {
                        activity.startChatRefreshThread();
                    }

                    // Set on the non-forced path only, after the thread check.
                    activity.stopped = true;
                }
            }
            else if("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK".equals(action)) {
                // Only records the flag; the activity reads it later.
                activity.contactsInserted = true;
            }
            else if("BROADCAST_LOGOUT".equals(action)) {
                CommonUtils.warmUp();
                // The service is stopped directly and also told to stop by broadcast, so parts
                // that only listen for the broadcast hear about the logout as well.
                Intent serviceIntent = new Intent(MainTabActivity.currentActivity, GetMsgService.class);
                activity.stopService(serviceIntent);
                Intent stopIntent = new Intent("BROADCAST_STOP_SERVICE");
                MainTabActivity.currentActivity.sendBroadcast(stopIntent);

                activity.refreshChatFragment();
                AppSettings settings = AppSettings.getInstance();
                // The stored auth code becomes an empty string and the user info is reset, so
                // later code sees no logged-in user.
                settings.saveValue("KEY_AUTH_CODE", "");
                settings.resetUserInfo();
                if(activity.msgThread != null) {
                    activity.msgThread.interrupt();
                }

                Activity current = MainTabActivity.currentActivity;
                // The saved discover data is emptied before the reload below, so the loader cannot
                // show the logged-out user's content.
                AppSettings.getInstance().saveValue("KEY_DISCOVER", "");

                // Index 3 of the fragments array is taken as the discover tab; the field stays
                // null if that slot is still empty.
                if(activity.discoverFragment == null) {
                    activity.discoverFragment = ((DiscoverFragment)activity.fragments[3]);
                }

                // The reload runs only when both the fragment and its loader exist; otherwise it
                // is skipped with no retry.
                if(activity.discoverFragment != null && activity.discoverFragment.hotLoader != null) {
                    activity.discoverFragment.hotLoader.load();
                }
            }
            else if("BROADCAST_LOGOUT_FORCE".equals(action)) {
                activity.updateDiscoveryBadges();
                CommonUtils.warmUp();
                Intent serviceIntent = new Intent(MainTabActivity.currentActivity, GetMsgService.class);
                activity.stopService(serviceIntent);

                activity.dismissPopupWindow();
                Intent stopIntent = new Intent("BROADCAST_STOP_SERVICE");
                MainTabActivity.currentActivity.sendBroadcast(stopIntent);
                if(activity.msgThread != null) {
                    activity.msgThread.interrupt();
                }

                // The INTENT_BOOLEAN extra picks the branch: true opens the login screen with no
                // notice, false shows the notice once and reports the session.
                if(intent.getBooleanExtra("INTENT_BOOLEAN", false)) {
                    // Logged out on purpose: clear the user and go straight to the login screen
                    activity.refreshChatFragment();
                    // The stored global key becomes an empty string before the login screen opens.
                    DordelixDatabase.getInstance().saveGlobalKey("");
                    AppSettings.obtainInstance().resetUserInfo();
                    Intent loginIntent = new Intent(MainTabActivity.currentActivity, LoginRegisterActivity.class);
                    MainTabActivity.currentActivity.startActivity(loginIntent);
                    MainTabActivity.currentActivity.getWindow().invalidatePanelMenu(0);
                    MainTabActivity.currentActivity.invalidateOptionsMenu();
                }
                else if(activity.dialog == null) {
                    // Kicked out: inform the user once and report the session that was dropped
                    activity.refreshChatFragment();
                    // Showing the notice is guarded by the dialog field being null, so repeated
                    // forced-logout broadcasts while it is on screen do not stack dialogs; the
                    // field is cleared again only when the dialog is dismissed.
                    activity.dialog = LoadingDialog.showConfirmDialog(MainTabActivity.currentActivity, null, activity.sessionCallback, R.string.logout_inform, R.string.logout_inform_msg, R.string.logout_inform_cancel, R.string.logout_inform_login);
                    // Without this listener the dialog field would stay set after the first notice
                    // and every later forced logout would go silent.
                    activity.dialog.setOnDismissListener(new MainTabDialogDismissListener(this));
                    MainTabActivity.currentActivity.getWindow().invalidatePanelMenu(0);
                    MainTabActivity.currentActivity.invalidateOptionsMenu();
                    String authCode = "";
                    int uid = 0;

                    // A websocket-triggered logout carries the uid and auth code in its extras;
                    // any other logout reads them from the stored global setting instead.
                    if(intent.getBooleanExtra("INTENT_IS_WBSOCKET_LOGOUT", false)) {
                        authCode = intent.getStringExtra("INTENT_AUTHCODE");
                        uid = intent.getIntExtra("INTENT_UID", 0);
                    }
                    else {
                        // If no global setting is stored, uid stays 0 and authCode stays empty.
                        ConnectionState state = activity.dbHelper.findGlobalSetting();
                        if(state != null) {
                            uid = state.uid;
                            authCode = state.extraInfo;
                        }
                    }

                    BugReportAccesser reportAccesser = new BugReportAccesser();
                    // The report text is uid, auth code and time in whole seconds joined by pipes;
                    // for example uid 42, code "abc" and 5000 ms give "42|abc|5". A missing
                    // INTENT_AUTHCODE extra gives null, which concatenation writes as the text
                    // "null".
                    reportAccesser.submitBugReport(MainTabActivity.currentActivity, String.valueOf(uid) + "|" + authCode + "|" + System.currentTimeMillis() / 1000L);
                    AppSettings settings = AppSettings.getInstance();
                    // Credentials are cleared only after they have been read into the report
                    // above.
                    settings.saveValue("KEY_AUTH_CODE", "");
                    settings.resetUserInfo();
                }

                // Both forced-logout paths reach this reload of the discover tab, as the plain
                // logout branch does.
                if(activity.discoverFragment == null) {
                    activity.discoverFragment = ((DiscoverFragment)activity.fragments[3]);
                }

                if(activity.discoverFragment != null && activity.discoverFragment.hotLoader != null) {
                    activity.discoverFragment.hotLoader.load();
                }
            }
            else if("BROADCAST_LOGIN_OK".equals(action)) {
                CommonUtils.warmUp();
                CommonUtils.clearState();
                MainTabActivity.currentActivity.getWindow().invalidatePanelMenu(0);
                MainTabActivity.currentActivity.invalidateOptionsMenu();
                // The message service is started with the activity's current thread and database
                // helper, so it is running again before the tabs reload below.
                MainTabActivity.startGetMsgService(activity.msgThread, ((Context)MainTabActivity.currentActivity), activity.dbHelper);
                activity.stopped = true;
                SQLiteDatabase database = activity.dbHelper.getWritableDatabase();
                // An owner uid of 0 is treated as no user, so no settings row is created for it.
                int ownerUid = activity.dbHelper.getOwnerUid(database);
                // Make sure the logged-in user has a settings row
                if(ownerUid != 0 && activity.dbHelper.findUserSetting(database, ownerUid) == null) {
                    UserSetting userSetting = new UserSetting();
                    // A new UserSetting is stored as the defaults row for the owner, and only when
                    // no row exists, so existing settings are never overwritten.
                    activity.dbHelper.saveUserSetting(database, userSetting, ownerUid);
                }

                if(activity.hotFragment == null) {
                    activity.hotFragment = ((HotFragment)activity.fragments[0]);
                }

                if(activity.hotFragment != null) {
                    // The hot list restarts at page 1; clearing KEY_LASTTIME first makes the load
                    // start without a saved time marker.
                    activity.hotFragment.page = 1;
                    AppSettings.obtainInstance().saveValue("KEY_LASTTIME", "");
                    activity.hotFragment.loadPage(activity.hotFragment.page, 0L);
                }

                if(activity.nearByFragment == null) {
                    activity.nearByFragment = ((NearByTabFragment)activity.fragments[1]);
                }

                if(activity.nearByFragment != null) {
                    // Nearby restarts at page 1 with null and zero filter arguments and the final
                    // flag false.
                    activity.nearByFragment.pageIndex = 1;
                    activity.nearByFragment.loadPeople(activity.nearByFragment.pageIndex, null, 0, 0, 0, 0, 0, false);
                }

                if(activity.discoverFragment == null) {
                    activity.discoverFragment = ((DiscoverFragment)activity.fragments[3]);
                }

                if(activity.discoverFragment != null && activity.discoverFragment.hotLoader != null) {
                    activity.discoverFragment.hotLoader.load();
                }

                // The location send is flagged to update nearby data, so the nearby list reflects
                // the newly logged-in user.
                LocationSendAccesser locationAccesser = new LocationSendAccesser();
                locationAccesser.updateNearby = true;
                locationAccesser.sendLocation();

                // Started last, after the service, settings row and tab loads above.
                activity.startRefreshThread();

            }
            else if("BROADCAST_DOWNLOAD_HEADIMAGE".equals(action)) {
                if(activity.hotFragment == null) {
                    activity.hotFragment = ((HotFragment)activity.fragments[0]);
                }

                // Only notifies the adapter so its rows are drawn again; no data is reloaded.
                if(activity.hotFragment != null && activity.hotFragment.adapter != null) {
                    activity.hotFragment.adapter.notifyDataSetChanged();
                }
            }
            else if("BROADCAST_STOP_ANIMATION".equals(action)) {
                if(activity.hotFragment == null) {
                    activity.hotFragment = ((HotFragment)activity.fragments[0]);
                }

                // Stops only an animation that is running; otherwise the loading image is left
                // untouched.
                if(activity.hotFragment != null && activity.hotFragment.loadingAnimation != null && activity.hotFragment.loadingAnimation.isRunning()) {
                    activity.hotFragment.loadingAnimation.stop();
                    activity.hotFragment.loadingImage.clearAnimation();
                    // The cleared image is replaced with the padan drawable so it shows a still
                    // picture.
                    activity.hotFragment.loadingImage.setImageResource(R.drawable.padan);
                }
            }
            else if("BROADCAST_STOP_ANIMATION_TABNEABBY".equals(action)) {
                if(activity.nearByFragment == null) {
                    activity.nearByFragment = ((NearByTabFragment)activity.fragments[1]);
                }

                // Same steps as the hot-tab branch, applied to the nearby tab's flash view.
                if(activity.nearByFragment != null && activity.nearByFragment.loadingAnimation != null && activity.nearByFragment.loadingAnimation.isRunning()) {
                    activity.nearByFragment.loadingAnimation.stop();
                    activity.nearByFragment.flashView.clearAnimation();
                    activity.nearByFragment.flashView.setImageResource(R.drawable.padan);
                }
            }
            else if("BROADCAST_REQUEST_AUTHCODE".equals(action)) {
                CommonUtils.clearState();
                // Passes the current global key to the websocket restart through the
                // INTENT_AUTHCODE extra.
                Intent restartIntent = new Intent("BROADCAST_RESTART_WBSOCKET");
                MyApp.getInstance();
                restartIntent.putExtra("INTENT_AUTHCODE", MyApp.getGlobalKey());
                // Setting the package limits delivery of this broadcast to receivers in this app's
                // own package.
                restartIntent.setPackage(activity.getPackageName());
                activity.sendBroadcast(restartIntent);
            }
            else if("BROADCAST_REFRESH".equals(action) || "BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH".equals(action)) {
                MainTabActivity.currentActivity.getWindow().invalidatePanelMenu(0);
                MainTabActivity.currentActivity.invalidateOptionsMenu();
                if(activity.hotFragment == null) {
                    activity.hotFragment = ((HotFragment)activity.fragments[0]);
                }

                // Unlike the login branch, this reload leaves KEY_LASTTIME as it is and only
                // resets the page to 1.
                if(activity.hotFragment != null) {
                    activity.hotFragment.page = 1;
                    activity.hotFragment.loadPage(activity.hotFragment.page, 0L);
                }
            }
            else if("BROADCAST_REFRESH_DISCOVER".equals(action)) {
                if(activity.discoverFragment == null) {
                    activity.discoverFragment = ((DiscoverFragment)activity.fragments[3]);
                }

                if(activity.discoverFragment != null) {
                    String imageUrl = intent.getStringExtra("INTENT_IMAGE_URL");
                    // Views are looked up by image URL; a URL with no registered view gives null
                    // and nothing is drawn.
                    ImageView imageView = (ImageView)activity.discoverFragment.viewsByUrl.get(imageUrl);
                    if(imageView != null) {
                        // The load_image drawable is passed as the default image, and the action
                        // name is passed along with the URL.
                        ImageFileCache.showImageWithDefault(imageView, R.drawable.load_image, imageUrl, "BROADCAST_REFRESH_DISCOVER");
                    }
                }
            }
            else if("BROADCAST_SHOW_CHAT_TAB".equals(action)) {
                if(activity.pager != null) {
                    // Item 2 of the pager is used as the chat tab; nothing happens before the
                    // pager exists.
                    activity.pager.setCurrentItem(2);
                }
            }
            else if("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT".equals(action)) {
                new StringBuilder("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT time:").append(System.currentTimeMillis());
                CommonUtils.warmUp();
                // The service answered, so the thread waiting for it is no longer needed
                if(activity.msgThread != null) {
                    activity.msgThread.interrupt();
                }
            }
            else if("BROADCAST_GPS_CITY_GET_FROM_SERVER".equals(action)) {
                boolean updateNearby = intent.getBooleanExtra("INTENT_IS_UPDATE_NEARBY_DATA", false);
                boolean showProgress = intent.getBooleanExtra("INTENT_IS_SHOW_PROGRESS_DIALOG", false);
                // Refreshes nearby directly when its fragment exists; otherwise it asks the pager
                // adapter to rebuild, which may throw IllegalStateException, so that is caught and
                // only printed.
                if(activity.fragments[1] != null) {
                    ((NearByTabFragment)activity.fragments[1]).refreshLocation(updateNearby, showProgress);
                }
                else {
                    try {
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    catch(IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                // The hot list reloads only when the broadcast asks for a nearby data update,
                // whichever nearby path ran above.
                if(updateNearby) {
                    if(activity.hotFragment == null) {
                        activity.hotFragment = ((HotFragment)activity.fragments[0]);
                    }

                    if(activity.hotFragment != null) {
                        activity.hotFragment.page = 1;
                        activity.hotFragment.loadPage(activity.hotFragment.page, 0L);
                    }
                }
            }
            else if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" and "recentapps" reasons act, and both do the same; a null or
                // any other reason is ignored.
                if(reason != null) {
                    if(reason.equals("homekey")) {
                        // The message service is restarted with arguments 0 and false, and then
                        // inForeground is set to true.
                        activity.restartMsgService(0, false);
                        activity.inForeground = true;
                    }
                    else if(reason.equals("recentapps")) {
                        activity.restartMsgService(0, false);
                        activity.inForeground = true;
                    }
                }
            }
        }

    }
}
