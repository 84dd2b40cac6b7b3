/*
 * Shows a paged list of DiscoverItem for one discovery category; its did and name come from the
 * intent in getTitleResource. Each HotListAccesser request is observed by this activity. update
 * appends each page to items, advances page, keeps the last hid for the next request, and ends the
 * header or footer refresh animation. A pull-down (update2) restarts at page 1 with hid "0". A
 * load-more (refresh) asks for the next page after lastHid unless a load is running or noMore is
 * set.
 */
package com.dordelix.ui.discover;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordelix.R;
import com.dordelix.accesser.HotListAccesser;
import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

public class DiscoverMoreActivity extends BaseActivity implements
		Refreshable, Updatable {
	public ArrayList<DiscoverItem> items = new ArrayList<DiscoverItem>();
	DiscoverMoreAdapter adapter;
	ListView hotList;
	ImageView flashView;
	HotListAccesser hotListLoader;
	Activity activity;
	RelativeLayout emptyView;
	PulltoRefreshView refreshView;
	/**
	 * Next page to request, starting at 1. update increments it for every page it accepts, so a
	 * value of 2 means the first page has just arrived.
	 */
	int page = 1;
	int totalCount;
	String lastHid; // 加载更多的时候，看最后一个什么HID
	int pageOffset = 0;
	String cacheKey;
	String categoryName;
	int lastStatus;
	/**
	 * Set by refresh before a load-more and cleared in update, so a second load-more waits for the
	 * first one.
	 */
	boolean loading = false;
	/**
	 * Set once a later page comes back empty. It stops refresh from requesting until update2
	 * clears it.
	 */
	boolean noMore = false;
	AbsListView.OnScrollListener scrollListener = new DiscoverMoreScrollListener(this);
	int discoverId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.app_icon_selector);
			// categoryName, discoverId and the content view must already be set by
			// getTitleResource, because they are read from here on.
			actionBar.setTitle(categoryName);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		activity = this;
		// The key is the stored value under "KEY_DISCOV_MORE" plus the did; for example, did 12
		// reads KEY_DISCOV_MORE12. If the value is null, no cached load starts.
		cacheKey = AppSettings.getInstance().getValue("KEY_DISCOV_MORE" + discoverId);
		if (cacheKey != null)
			new LoadDiscoverMoreTask(this).execute(cacheKey);
		hotList = (ListView) findViewById(R.id.hot_list);
		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);
		flashView = (ImageView) findViewById(R.id.flashview);
		emptyView = (RelativeLayout) findViewById(R.id.no_hot);
		adapter = new DiscoverMoreAdapter(this);
		hotList.setAdapter(adapter);
		hotList.setOnScrollListener(scrollListener);
		// First request is page 1 after hid "0". The loading dialog stays until update dismisses
		// it.
		requestHotList(discoverId, page, "0");
		LoadingDialog.show(activity, this, 0, false);

		hotList.setOnItemClickListener(new DiscoverMoreItemClickListener(this));

		// The empty view shows while items is empty, and update hides it once a page arrives.
		if (items == null || items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
		} else{
			emptyView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
		// 如果是2G或者3G网络，弹出WIFI更加省流量的提示：
				if (CommonUtils.isOnlyMobileConnected() && !MyApp.getInstance().discoveryToastShown){
					ToastUtils.showToast(activity, R.string.discovery_toast);
					MyApp.getInstance().discoveryToastShown = true;
				}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void update(Observable o, Object arg) {
		LoadingDialog.dismiss();
		if (arg == null) {
			this.loading = false;
			if (refreshView != null) {
				refreshView.setVisibility(View.VISIBLE);
				if (this.page == 1)
					refreshView.finishHeaderRefresh();
				else
					refreshView.finishFooterLoad();
			}
		} else {
			if (arg instanceof ArrayList<?>) {
				this.loading = false;
				@SuppressWarnings("unchecked")
				ArrayList<DiscoverItem> tempItems = (ArrayList<DiscoverItem>) arg;
				this.page++;
				if (this.page == 2 && this.items != null) // 必须首次加载一页之后加载第二页之前执行，仅执行一次
					this.items.clear();
				if (tempItems != null && tempItems.size() > 0) {
					for (DiscoverItem item : tempItems) {
						if (item != null)
						CommonUtils.openHotDetail(item.hid);
					}
				}
				// A non-empty page records its last hid for the next load-more. An empty page
				// shows toast_no_more and sets noMore.
				if (this.page == 1 || (tempItems != null && tempItems.size() > 0))
				{
					this.lastHid = tempItems.get(tempItems.size() - 1).hid;
				} else {
					ToastUtils.showToast(this,
							R.string.toast_no_more);
					this.noMore = true;
				}
				this.items.addAll(tempItems);
				this.adapter.notifyDataSetChanged();

				// 当第一次打开抓取的时候总有条数为0的时候，因此，要在这里设置好条数才可以，
				emptyView.setVisibility(View.GONE);
				if (refreshView != null) {
					refreshView.setVisibility(View.VISIBLE);
					// page is 2 only right after the first page, so that case ends the pull-down
					// header. Later pages end the footer.
					if (this.page == 2)
						refreshView.finishHeaderRefresh();
					else {
						refreshView.finishFooterLoad();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.hot_main);
		categoryName = getIntent().getStringExtra("name");
		discoverId = getIntent().getIntExtra("did", 0);
		return 0;
	}

	@Override
	public final void loadMembers() {
	}


	@Override
	public final void update2() {
		// The pull-down restarts paging: it requests page 1 with hid "0" and allows load-more
		// again.
		this.page = 1;
		requestHotList(discoverId, page, "0");
		noMore = false;
	}

	@Override
	public final void refresh() {
		// While a load is running or no pages remain, it only ends the footer animation.
		if (loading || noMore)
			refreshView.finishFooterLoad();
		else {
			this.loading = true;
			requestHotList(discoverId, page, this.lastHid);
		}
	}

	/**
	 * Keeps at most one loader: any pending one is cancelled and dropped before a new one is
	 * created and observed.
	 */
	public final void requestHotList(int discoverId, int page, String lastHid) {
		if (hotListLoader != null) {
			hotListLoader.cancel();
			hotListLoader = null;
		}
		hotListLoader = new HotListAccesser();
		hotListLoader.addObserver(this);
		hotListLoader.load(discoverId, page, lastHid);
	}

	/**
	 * Never returns null; a missing hotlist array gives an empty list. Null entries are skipped,
	 * and a missing hid or bid defaults to "0".
	 */
	public static ArrayList<DiscoverItem> parseHotList(SafeJsonObject result) {
		ArrayList<DiscoverItem> items = new ArrayList<DiscoverItem>();
		SafeJsonArray arr = result.getArray("hotlist");
		if (arr == null)
			return items;
		int len = arr.size();
		for (int i = 0; i < len; i++) {
			SafeJsonObject obj = arr.getSafeObject(i);
			if (obj != null) {
				DiscoverItem item = new DiscoverItem();
				item.hid = obj.getStringOr("hid", "0");
				item.bid = obj.getStringOr("bid", "0");
				item.uid = obj.getIntOr("uid", 0);
				item.gid = obj.getIntOr("gid", 0);
				item.userList = obj.getIntOr("userlist", 0);
				item.groupList = obj.getIntOr("grouplist", 0);
				item.subject = obj.getStringOr("subject", "");
				item.app = obj.getIntOr("app", 0);
				item.title = obj.getStringOr("title", "");
				item.api = obj.getStringOr("api", "");
				item.noReplyBar = obj.getIntOr("noreplybar", 0);
				items.add(item);
			}
		}
		return items;
	}
}
