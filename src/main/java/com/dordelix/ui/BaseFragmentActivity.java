/*
 * Base for fragment activities, matching BaseActivity but without the loadMembers hook. onCreate
 * stores the activity, styles the action bar from getTitleResId, reads the app settings and
 * registers the back-to-main receiver. onDestroy always dismisses the loading dialog and
 * unregisters the receiver. Subclasses must supply getTitleResId, update and onDismiss, since this
 * class declares none of them.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.LoadingDialog;

import java.util.Observer;

public abstract class BaseFragmentActivity extends FragmentActivity implements DialogInterface.OnDismissListener, Observer {

	public BaseFragmentActivity context;
	public AppSettings appConfig;
	/**
	 * Built at construction, so the object passed to registerReceiver is the same one that
	 * onDestroy unregisters.
	 */
	BroadcastReceiver backToMainReceiver = new BackToMainReceiver(this); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		
		super.onCreate(savedInstanceState);
		
		// Taken before the action bar is styled; a value of 0 leaves the default title.
		int titleRes = this.getTitleResId();
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setIcon(R.drawable.app_icon_selector);
			
			if(titleRes != 0) {
				actionBar.setTitle(titleRes);
			}
			
			TextView tvTitle = (TextView)this.findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
			if(tvTitle != null) {
				tvTitle.setTextSize(18f);
			}
				
			actionBar.setDisplayHomeAsUpEnabled(true);
		} 
		
		// Loaded after the action bar setup, through obtainInstance; BaseActivity instead uses
		// getInstance right after super.onCreate.
		appConfig = AppSettings.obtainInstance();

	    IntentFilter filter = new IntentFilter();
	    filter.addAction("BROADCAST_BACKTOMAIN");
	    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    // Apps targeting API 34 must say whether other apps may send to a runtime receiver.
	    if (Build.VERSION.SDK_INT >= 33) registerReceiver(backToMainReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    else registerReceiver(backToMainReceiver, filter);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LoadingDialog.dismiss();
		unregisterReceiver(backToMainReceiver);
		super.onDestroy();
	}
	
	public abstract int getTitleResId();
}
