/*
 * Base for plain activities. onCreate stores the activity and the app settings, styles the action
 * bar from the subclass's title resource and runs the loadMembers hook. It then registers a
 * receiver for the back-to-main and close-system-dialogs broadcasts, which onDestroy unregisters.
 * startMsgService is a static helper that hands the stored user's settings to the message service.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseActivity extends Activity implements DialogInterface.OnDismissListener, Observer {

	/**
	 * When false, onDestroy leaves the shared loading dialog open; the receiver is unregistered
	 * either way.
	 */
	public boolean finishOnDestroy = true;
	public BaseActivity context;
	public AppSettings appConfig;
	BroadcastReceiver backToMainReceiver; 
	
	public BaseActivity() {
		// Created once per instance, so the same receiver object is registered in onCreate and
		// unregistered in onDestroy.
		backToMainReceiver = new BackToMainReceiver(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		
		super.onCreate(savedInstanceState);
		appConfig = AppSettings.getInstance();
		
		// Read before the action bar is touched, so a subclass may set its content view inside
		// this call. A value of 0 keeps the default title.
		int titleRes = this.getTitleResource();
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setIcon(R.drawable.app_icon_selector);
			
			if(titleRes != 0) {
				actionBar.setTitle(titleRes);
			}
			
			// Looks up the framework's title view by name so its text size can be set; the null
			// check covers a platform where it is not found.
			TextView tvTitle = (TextView)this.findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
			if(tvTitle != null) {
				tvTitle.setTextSize(18f);
			}
				
			actionBar.setDisplayHomeAsUpEnabled(true);
		} 
		
		// Runs after the title and action bar are set, and before the receiver is registered.
		loadMembers();
		
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("BROADCAST_BACKTOMAIN");
	    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    // Registered on every create and unregistered in onDestroy. The two calls must stay
	    // paired, or the unregister call throws.
	    // Apps targeting API 34 must say whether other apps may send to a runtime receiver.
	    if (Build.VERSION.SDK_INT >= 33) registerReceiver(backToMainReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    else registerReceiver(backToMainReceiver, filter);
	}
	
	public abstract int getTitleResource();
	public abstract void loadMembers();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void update(Observable observable, Object data) {	
	}

	@Override
	public void onDismiss(DialogInterface dialog) {	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (finishOnDestroy) {
			LoadingDialog.dismiss();
		}
		unregisterReceiver(backToMainReceiver);
		super.onDestroy();
	}

	/**
	 * Does nothing if either argument is null. With a stored setting for the owner uid, it sends
	 * that setting, the global key, the socket URL and the heartbeat interval to GetMsgService.
	 * Without one it clears state instead.
	 */
	public static void startMsgService(Context context, AppSettings appConfig) {
		if (context != null && appConfig != null) {
			DordelixDatabase msgDB = DordelixDatabase.getInstance();
			SQLiteDatabase db = msgDB.getWritableDatabase();
			int ownerUid = msgDB.myUid;
			
			UserSetting userSetting = msgDB.findUserSetting(db, ownerUid);
			if(userSetting != null) {
		        String wsUrl = appConfig.getValue("KEY_WB_BASE_URL");
		        // The heartbeat defaults to 3000 ms when the key has no value.
		        long interval = appConfig.getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L);
		        
				String globalKey = msgDB.queryGlobalKeyOn(db);
				GetMsgService.sendSettings(context, 0, 0, 0, userSetting, globalKey, ownerUid, wsUrl, interval);
			} else {
				CommonUtils.clearState();
			}
		}
	}

}
