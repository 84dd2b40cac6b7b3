/*
 * Shows one paged hot list. getTitleResource reads the extras and sets the layout, onCreate seeds
 * items from resultCache and requests page 1, and update merges each page into items for
 * HotListAdapter. The pull view calls refresh for the next page and update2 for page 1, and both
 * go through loadPage, which reuses a single ApiHotListAccesser.
 */
package com.dordelix.ui.hot;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.ApiHotListAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.HotItem;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Shows one hot list named by the "api" extra. Pages arrive through ApiHotListAccesser, and each
 * api's first page is kept in a static cache.
 */
public class HotListActivity
	extends BaseActivity
	implements Refreshable, Updatable {

	ListView listView;
	HotListAdapter adapter;
	String api;
	String title;

	PulltoRefreshView refreshView;
	Activity activity;
	Thread refreshThread;
	ArrayList<HotItem> items = new ArrayList<HotItem>();

	int tickCount = 0;
	int page = 1;
	boolean loadingMore = false;

	/**
	 * Shared by all instances and keyed by the untrimmed api string. Each entry holds the
	 * first-page list from the most recent load for that api.
	 */
	public static HashMap<String, ArrayList<HotItem>> resultCache = new HashMap<String, ArrayList<HotItem>>();

	int pageCount = 0;
	boolean loading = false;
	int firstVisible;
	int itemCount;
	AbsListView.OnScrollListener scrollListener = new HotListScrollListener(
			this);

	/**
	 * Sets title and api as well as the layout. onCreate reads them after super.onCreate, so they
	 * are set there only if BaseActivity calls this during its own onCreate.
	 */
	@Override
	public final int getTitleResource() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		api = intent.getStringExtra("api");
		setContentView(R.layout.hot_list_activity);
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setIcon(R.drawable.app_icon_selector);

			if (title != null && !title.equals("")) {
				mActionBar.setTitle(title);
			}
			// Looks up the platform's action_bar_title view by name so the title text can be set
			// to 18. The size changes only when that view is found.
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextSize(18);
			}

			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		listView = (ListView) findViewById(R.id.hot_list);
		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);
		
		// items may be the very list stored in resultCache, so clearing it when a first page
		// arrives also empties that cache entry before the entry is replaced.
		items = resultCache.get(api);
		if(items == null) {
			items = new ArrayList<HotItem>();
		}		
		// Page 1 is requested before the adapter exists. The loading dialog stays up until update
		// dismisses it on any result.
		loadPage(page);
		LoadingDialog.show(this, this, 0, false);
		
		adapter = new HotListAdapter(this, activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);

		listView.setOnItemClickListener(new HotListItemClickListener(this));
	}

	@Override
	public final void loadMembers() {
	}
	
	/**
	 * Every result dismisses the dialog and clears loading. A null or non-list result only
	 * finishes the pending indicator: the header when page is 1, otherwise the footer. A list
	 * always advances page, and page 2 afterwards marks a first page, which replaces items and is
	 * cached under api. For example, an empty first page still moves page to 2 and clears the
	 * rows.
	 */
	@Override
	public void update(Observable obj, Object arg) {
		LoadingDialog.dismiss();
		loading = false;
		if (arg == null) {

			if (refreshView != null) {
				if(page == 1) {
					refreshView.finishHeaderRefresh();
				} else {
					refreshView.finishFooterLoad();
				}		
			}
		} else {
			if (arg instanceof ArrayList<?>) {
				loading = false;
				@SuppressWarnings("unchecked")
				ArrayList<HotItem> temp = (ArrayList<HotItem>) arg;

				if (loadingMore && (temp == null || temp.size() == 0)) {
					ToastUtils.showToast(activity,
							R.string.toast_no_more);
				}
				if (temp != null) {
					page++;
					if(page == 2) {
						if(items != null) {
							items.clear();
						}
						resultCache.put(api, temp);
					}
					items.addAll(temp);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (refreshView != null) {			
					if(page == 2) {
						refreshView.finishHeaderRefresh();
					} else {
						refreshView.finishFooterLoad();
					}		
				}
			} else {
				if (refreshView != null) {
					if(page == 1) {
						refreshView.finishHeaderRefresh();
					} else {
						refreshView.finishFooterLoad();
					}		
				}
			}
		}
	}

	/**
	 * Footer load-more. The loading flag blocks overlapping requests and is cleared whenever
	 * update receives a result.
	 */
	@Override
	public final void refresh() {
		// Requests the current page, which update has already advanced past the last page
		// received. For example, after page 1 has arrived, page is 2.
		if (!loading) {
			loadingMore = true;
			loading = true;
			loadPage(page);
		}
	}

	@Override
	public final void update2() {
		page = 1;
		loadingMore = false;
		loadPage(page);
	}

	ApiHotListAccesser request;
	/**
	 * The api is trimmed for the request, while resultCache keeps the untrimmed key. The accesser
	 * is built once with that trimmed value, later calls cancel it and reuse it, and this activity
	 * is added as observer on every call.
	 */
	public final void loadPage(int index) {
		String key = api;
		if(api != null) {
			key = api.trim();
		}
		if(request == null) {
			request = new ApiHotListAccesser(key);
		} else {
			request.cancel();
		}
		request.addObserver(this);
		request.requestPage(index);
	}
	/**
	 * A null context is ignored. The extras set here are the ones getTitleResource reads.
	 */
	public static void launch(Context context, String api, String title) {
		if(context != null) {
			Intent intent = new Intent(context, HotListActivity.class);
			intent.putExtra("api", api);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
	}
}
