/*
 * Shows discovery categories in a grid, parsed from the JSON array stored under KEY_DISCOVERY.
 * loadDiscovery runs in onCreate and on every resume. Each run rebuilds entries and binds a new
 * DiscoveryMainAdapter, and the grid is hidden when the setting is absent. A receiver for the
 * BROADCAST_REFRESH_DISCOVER action is registered in onCreate and unregistered in onDestroy.
 * DiscoverFragment passes that same action with its image loads.
 */
package com.dordelix.ui.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Observable;

@SuppressLint("ValidFragment")
public class DiscoveryMoreMainActivity extends BaseActivity {
	GridView gridView;
	ArrayList<DiscoveryEntry> entries = new ArrayList<DiscoveryEntry>();
	String discoveryJson;
	Activity activity;
	public DiscoveryMainAdapter gridAdapter;
	Thread loadThread;
	int loadCount;
	public BroadcastReceiver refreshReceiver = new DiscoveryRefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// findViewById depends on getTitleResource having already set the discover_main layout.
		gridView = (GridView) findViewById(R.id.gridView1);
		loadDiscovery();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_REFRESH_DISCOVER");
		// Registered on this activity, and paired with the unregister call in onDestroy.
		activity.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	public void update(Observable o, Object arg) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
	
	@Override
	public void onDestroy(){
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Reparses the stored JSON on every resume, so categories saved while the screen was away
		// appear on return. On first start this follows the call in onCreate.
		loadDiscovery();
		super.onResume();
	}

	private void loadDiscovery() {
		discoveryJson = AppSettings.obtainInstance().getValueOrDefault(
				"KEY_DISCOVERY", "");
		if (!discoveryJson.equals("")) {
			gridView.setVisibility(View.VISIBLE);
			SafeJsonArray discoveryMain = new SafeJsonArray(discoveryJson);
			int len = discoveryMain.size();
			// Cleared before refilling, so repeated loads do not duplicate entries.
			entries.clear();
			for (int i = 0; i < len; i++) {
				SafeJsonObject obj = discoveryMain.getSafeObject(i);
				if (obj != null) {
					DiscoveryEntry entry = new DiscoveryEntry();
					entry.did = obj.getInt("did");
					entry.icon = obj.getStringOr("ico", "");
					entry.name = obj.getStringOr("name", "");
					entry.app = obj.getInt("app");
					entry.title = obj.getStringOr("title", "");
					entry.api = obj.getStringOr("api", "");
					entry.noReplyBar = obj.getIntOr("noreplybar", 0);
					entry.uid = obj.getIntOr("uid", 0);
					entry.gid = obj.getIntOr("gid", 0);
					entry.userList = obj.getIntOr("userlist", 0);
					entry.groupList = obj.getIntOr("grouplist", 0);
					entries.add(entry);
				}
			}

			// A new adapter is bound on each load, so the grid shows the freshly parsed entries.
			gridAdapter = new DiscoveryMainAdapter(this, activity);
			gridView.setAdapter(gridAdapter);
		} else
			gridView.setVisibility(View.GONE);
	}

	@Override
	public final int getTitleResource() {
		// The layout is set here, and its resource is returned as the screen title.
		setContentView(R.layout.discover_main);
		return R.string.discovery_more;
	}

	@Override
	public final void loadMembers() {
	}
}
