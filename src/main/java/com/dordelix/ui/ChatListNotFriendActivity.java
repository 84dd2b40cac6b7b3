/*
 * Shows a pager built from ChatListPagerAdapter, opened on its first page. Besides the base
 * class's back-to-main receiver, it registers ChatUpdateReceiver for recent-update broadcasts.
 * That receiver is unregistered in onDestroy before the base class removes its own. The action bar
 * holds a single always-visible text item, and its clicks go to ChatListNotFriendClickListener.
 */
package com.dordelix.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.utils.CommonUtils;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.Observable;

/**
 * 聊天会话列表页面
 */
public class ChatListNotFriendActivity extends BaseFragmentActivity {

	ChatListPagerAdapter pagerAdapter;
	ViewPagerFixed viewPager;
	LayoutInflater inflater;
	public final String TAG = "ChatListNotFriendActivity";

	ChatListFragment sessionList; 
	BroadcastReceiver recentUpdateReceiver; 
		
	boolean firstLoad = true;
	/**
	 * Settings fetched with getInstance in onCreate, kept apart from the base class's appConfig,
	 * which comes from obtainInstance.
	 */
	AppSettings appConfig2;
	
	Activity activity;
		
	int tabIds[] = new int[] { R.id.layoutUserInfo, R.id.layoutContact, R.id.layoutBlog, R.id.layoutFav, R.id.layoutGift,
			   R.id.layoutSettings, R.id.layoutFeedback };
		
	int menuIds[] = new int[] { R.id.mydiary_new, R.id.actionbar_newchat, R.id.actionbar_newpublicgroup,
			R.id.actionbar_newpersonalgroup};
		
	/**
	 * Created with the field, so it already exists when onCreateOptionsMenu attaches it.
	 */
	View.OnClickListener ignoreClickListener = new ChatListNotFriendClickListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as LoginRegisterActivity, which supplies the R.id.pager view.
		setContentView(R.layout.login_regist_acitivty);
	    activity = this;		
		appConfig2 = AppSettings.getInstance();
		// The support fragment manager is used because this activity is a FragmentActivity.
		pagerAdapter = new ChatListPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPagerFixed)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		recentUpdateReceiver = new ChatUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
	    // Apps targeting API 34 must say whether other apps may send to a runtime receiver.
	    if (Build.VERSION.SDK_INT >= 33) registerReceiver(recentUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    else registerReceiver(recentUpdateReceiver, filter);
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
    	// Clears state before handing the new intent to the base class; the intent itself is not
    	// read here.
    	CommonUtils.clearState();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;

		item = menu.add(Menu.NONE, 0, 1, R.string.chat_list_not_friends_ignore);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		TextView tvIgnore = new TextView(this);
		String labelIgnore = this.getResources().getString(R.string.chat_list_not_friends_ignore);
		// The trailing spaces pad the label away from the bar's edge, because the custom view has
		// no padding set.
		tvIgnore.setText(labelIgnore + "   ");
		tvIgnore.setTextColor(Color.WHITE);
		// With an action view set, taps reach the view's own click listener and not
		// onOptionsItemSelected.
		item.setActionView(tvIgnore);
		tvIgnore.setId(R.id.clear_listtop);
		tvIgnore.setOnClickListener(ignoreClickListener);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Null only if onCreate stopped before creating the receiver; unregistering a receiver
		// that was never registered would throw.
		if(recentUpdateReceiver != null) {
			unregisterReceiver(recentUpdateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public final int getTitleResId() {
		return R.string.chat_not_friends_list_title;
	}	
}
