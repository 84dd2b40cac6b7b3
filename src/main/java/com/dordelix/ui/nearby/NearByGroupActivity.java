/*
 * Shows a paged list of nearby groups, taken either from the default source or from a URL passed
 * in the intent. Each response reaches update, which turns every group object into a Contact in
 * groups and notifies the list adapter. refresh asks for the next page, while update2 reloads page
 * 1 and clears the list when it arrives. isRefresh, set by those two methods, tells update whether
 * to clear the list and which pull-to-refresh indicator to close.
 */
package com.dordelix.ui.nearby;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.accesser.NearbyGroupAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 附近的群列表
 */
public class NearByGroupActivity extends BaseFragmentActivity implements
		Refreshable,Updatable {

	ListView listView;
	GroupListAdapter adapter;
	ArrayList<Contact> groups = new ArrayList<Contact>();
	NearbyGroupAccesser accesser;
	Activity activity;
	PulltoRefreshView refreshView;// 下拉刷新
	String currentUserId;
	Thread worker;
	boolean isRefresh = false;
	/**
	 * Next page to request. It is bumped on every successful response and reset to 1 by update2
	 * when page 1 is reloaded.
	 */
	int page = 1;
	
	/**
	 * url and title are read from the intent in getTitleResId; a non-empty url switches onCreate
	 * to the URL-based accesser and a custom action bar.
	 */
	String url = null,title = null;
	int mode = 0;
	
	@Override
	public final int getTitleResId() {
		Intent intent = getIntent();
		url = intent.getStringExtra("INTENT_URL");
		title = intent.getStringExtra("title");
		setContentView(R.layout.nearbygroupactivity);
		// A missing or empty title gives the default title string; otherwise 0 is returned, and
		// onCreate applies the title text only when a url is also set.
		if(title == null || title.equals("")){
			return R.string.nearbygroup_title;
		}else{
			return 0;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		
		if(url != null && !url.equals("")){
			ActionBar actionBar = this.getActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.app_icon_selector);
				if(title != null && !title.equals("")){
					actionBar.setTitle(title);
				}
				// The platform action bar title view is looked up by name at run time; when it
				// cannot be found, the null check skips the text resize.
				TextView actionbarTitle = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
				if(actionbarTitle != null){
					actionbarTitle.setTextSize(18);
				}
			    actionBar.setDisplayHomeAsUpEnabled(true);
			}
			accesser = new NearbyGroupAccesser(url);
		}else{
			accesser = new NearbyGroupAccesser();
		}
		accesser.addObserver(this);

		LoadingDialog.show(this, this, 0, false);
		accesser.requestPage(page);

		listView = (ListView) findViewById(R.id.nearbygroup);
		adapter = new GroupListAdapter(this, this);
		listView.setAdapter(adapter);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);
		currentUserId = DordelixDatabase.getInstance().queryGlobalKey();
	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String json = (String) data;
			SafeJsonObject rootObj = new SafeJsonObject(json);
			String status = rootObj.getStringOr("status", "");

			if (status.equals("2601")) {
				// page moves on for every response with this status, even an empty one; for
				// example, after the first load page is 2, so refresh asks for page 2 next.
				page++;
				if (isRefresh) {
					groups.clear();
				}
				SafeJsonArray array = rootObj.getArray("group");
				if (array != null && array.size() > 0) {
					for (int i = 0, imax = array.size(); i < imax; i++) {
						SafeJsonObject groupObj = array.getSafeObject(i);
						if (groupObj != null) {
							Contact contact = new Contact();
							contact.userName = groupObj.getStringOr("gname", "");
							contact.avatar = groupObj.getStringOr("face", "");
							contact.groupLocation = groupObj.getStringOr(
									"glocation", "");
							contact.groupInfo = groupObj.getStringOr("ginfo", "");
							contact.userId = groupObj.getInt("gid");
							contact.memberCount = groupObj.getInt("members");
							groups.add(contact);

							// The adapter is notified after each added group; if the adapter is
							// null, a new one is created and attached instead.
							if (adapter == null) {
								adapter = new GroupListAdapter(this, this);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					ToastUtils.showToast(this, R.string.toast_no_more);
				}
				
			}
		}
		// The header or footer indicator is closed whatever the status, so a failed load still
		// ends the pull gesture.
		if (isRefresh) {
			refreshView.finishHeaderRefresh();
		}else{
			refreshView.finishFooterLoad();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void refresh() {
		if (accesser != null) {
			accesser.requestPage(page);
		} else {
			accesser = new NearbyGroupAccesser();
			accesser.addObserver(this);
			accesser.requestPage(page);
		}
		isRefresh = false;
	}
	
	@Override
	public void update2() {
		
		if (accesser != null) {
			accesser.requestPage(1);
		} else {
			accesser = new NearbyGroupAccesser();
			accesser.addObserver(this);
			accesser.requestPage(1);
		}
		isRefresh = true;
		// The reply for page 1 then clears groups and advances page to 2.
		page = 1;
	}
	
	public static void start(Context context,String url,String title) {
		if(context != null){
			Intent intent = new Intent(context, NearByGroupActivity.class);
			intent.putExtra("INTENT_URL", url);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
	}
	
}
