package com.dordelix.ui.inform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.AbstractListFragment;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Notice center: friend, group and diary notices in a pager, with one action bar tab per adapter
 * page. The lists are read from the local inform table by LoadTask.
 */
public class InformActivity extends BaseFragmentActivity implements ActionBar.TabListener {

	InformPagerAdapter pagerAdapter;
	ViewPagerFixed viewPager;

	/**
	 * Cached tabs, filled by InformPagerAdapter: 0 friends, 1 groups, 2 diaries.
	 */
	AbstractListFragment[] fragments = new AbstractListFragment[3];
	ArrayList<GroupMessage> contactList;
	ArrayList<GroupMessage> groupList;
	ArrayList<GroupMessage> diaryList;
	DordelixDatabase db;
	/**
	 * The tab showing; InformReceiver reads it.
	 */
	int selectedTab = 0;
	/**
	 * this while the activity lives, null after onDestroy; LoadTask checks it.
	 */
	Activity activity;
	/**
	 * Service watchdog, stopped by InformReceiver when the service reports it is alive.
	 */
	Thread syncThread;
	InformReceiver informReceiver;
	Dialog clearDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base calls getTitleResId, which sets this layout, so the pager lookup below finds
		// its view.
		super.onCreate(savedInstanceState);
		activity = this;
		db = DordelixDatabase.getInstance();
		
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		
		final FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new InformPagerAdapter(this, fm);

		viewPager = (ViewPagerFixed)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this, actionBar));

		// The tab count follows the adapter's page count, so tab i matches page i.
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Each tab shows the page title and an unread badge, held in its custom view's tag.
			InformTabViewHolder holder = new InformTabViewHolder(this);
			View tabView = inflater.inflate(R.layout.inform_tab_item, null);
			holder.titleView = (TextView) tabView.findViewById(R.id.textView1);
			holder.iconView = (ImageView) tabView.findViewById(R.id.flashview);
			holder.titleView.setText(pagerAdapter.getPageTitle(i));
			tabView.setTag(holder);
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setCustomView(tabView)
					.setTabListener(this));
		}

		informReceiver = new InformReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
		filter.addAction("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT");
		registerReceiver(informReceiver, filter);

		selectLatestTab();
	}

	@Override
	public final int getTitleResId() {
        // Set here because BaseFragmentActivity.onCreate calls this before the title view lookup
        // and before the pager is looked up.
        setContentView(R.layout.login_regist_acitivty);
		return R.string.MsgCenter_title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		syncThread = MainTabActivity.startMsgThread(syncThread, this, db);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(informReceiver);
		dismissDialog();
		activity = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.inform_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.inform_menu_clear) {
			showClearDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The "clear notices" dialog: one check box per kind (friend, group, diary); OK clears the
	 * ticked kinds through ClearCacheCallback.
	 */
	void showClearDialog() {
		dismissDialog();
		View view = getLayoutInflater().inflate(R.layout.inform_clear_dialog, null);
		CheckBox[] checkBoxes = new CheckBox[] {
				(CheckBox) view.findViewById(R.id.checkbox1),
				(CheckBox) view.findViewById(R.id.checkbox2),
				(CheckBox) view.findViewById(R.id.checkbox3) };
		TwoStateListener callback = new ClearCacheCallback(this);
		view.findViewById(R.id.right_btn).setOnClickListener(
				new CheckBoxSubmitListener(this, checkBoxes, callback));
		view.findViewById(R.id.left_btn).setOnClickListener(
				new DismissClickListener(this, callback));
		clearDialog = new Dialog(this);
		clearDialog.setTitle(R.string.inform_clear_dialog_title);
		clearDialog.setContentView(view);
		clearDialog.show();
	}

	void dismissDialog() {
		if (clearDialog != null) {
			clearDialog.dismiss();
			clearDialog = null;
		}
	}

	/**
	 * Shows each tab's badge when its unread counter (friend, group, diary) is above 0.
	 */
	void refreshTabIcons() {
		UserSetting setting = db.findUserSettingByOwner(db.myUid);
		if (setting == null) {
			return;
		}
		int[] counts = new int[] { setting.informUmsgCount,
				setting.informGmsgCount, setting.informBmsgCount };
		ActionBar actionBar = getActionBar();
		for (int i = 0; i < actionBar.getTabCount() && i < counts.length; i++) {
			InformTabViewHolder holder = (InformTabViewHolder) actionBar
					.getTabAt(i).getCustomView().getTag();
			holder.iconView.setVisibility(counts[i] > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Reloads the three lists from the database (LoadTask then notifies the tabs) and refreshes the
	 * badges.
	 */
	void selectLatestTab() {
		new LoadTask(this, "LoadTask").execute();
		refreshTabIcons();
	}

	/**
	 * Runs on the LoadTask thread: friend notices show the local alias of each sender.
	 */
	void refreshContactNames() {
		if (contactList != null) {
			for (GroupMessage item : contactList) {
				item.uname = db.getNicknameOrDefault(item.uid, item.uname);
			}
		}
	}

	/**
	 * Makes position the current tab and resets its unread counter.
	 */
	void switchTab(int position) {
		selectedTab = position;
		int type;
		if (position == 0) {
			type = 3;
		} else if (position == 1) {
			type = 6;
		} else {
			type = 17;
		}
		db.adjustUserSettingCount(type, 2, db.myUid);
		refreshTabIcons();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// A tab tap moves the pager to the matching page.
		viewPager.setCurrentItem(tab.getPosition());
		switchTab(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}	
}
