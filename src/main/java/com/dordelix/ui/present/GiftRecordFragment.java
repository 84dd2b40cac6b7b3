/*
 * Shows the gift history list. It starts with the records cached in DordelixDatabase, then
 * replaces them with pages fetched through GiftLogAccesser, which reports back to update as a
 * java.util.Observable. The field page is the next page to request; each list response increments
 * it, and the response that moves it to 2 clears the list first, so the server's first page
 * replaces the cache. update2 resets page to 1, while refresh requests the current page with
 * loadingMore set. GiftRecordAdapter reads records directly, and HeadImageReceiver redraws the
 * list when a head image download broadcast arrives.
 */
package com.dordelix.ui.present;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GiftLogAccesser;
import com.dordelix.model.GiftRecord;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 礼物List.
 */
public final class GiftRecordFragment extends Fragment implements Refreshable, Updatable, Observer {
	/** 显示列表. */
	ListView listView;

	/** Activity. */
	GoldBeanAndPresentActivity activity;

	/** 适配器. */
	public GiftRecordAdapter adapter;

	/** 列表为空时显示的文本. */
	TextView emptyView;

	/** 刷新. */
	PulltoRefreshView refreshView;

	/** 数据. */
	ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();

	/** The page number. */
	int page = 1;

	/** The Access. */
	GiftLogAccesser loader;

	/** 是否读取更多. */
	boolean loadingMore = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (GoldBeanAndPresentActivity) getActivity();
		// Type 0 is this list's cache; GoldBeanFragment reads type 1.
		records = DordelixDatabase.getInstance().queryGiftHistory(0);
		loader = new GiftLogAccesser();
		loader.addObserver(this);
		// Page 1 is requested at once. Its response lands in update, which guards refreshView and
		// adapter for null because both are only set in onCreateView.
		loader.requestGiftLog(page);
		if (records == null || records.size() == 0) {
			// The blocking dialog appears only when nothing is cached; update dismisses it on any
			// response, including a null one.
			LoadingDialog.show(activity, activity, 0, false);
		}
		IntentFilter filter = new IntentFilter();
		// The receiver registered for this action is unregistered in onDestroy; the two calls must
		// stay paired.
		filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
		// 注册它
		activity.registerReceiver(headImageReceiver, filter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gold_bean_acitivty, null);
		listView = (ListView) view.findViewById(R.id.money_list);
		emptyView = (TextView) view.findViewById(R.id.nolog);
		refreshView = (PulltoRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		refreshView.setLoadListener(this);
		refreshView.setRefreshListener(this);
		// Chooses between the list and the empty text from the cached records; update makes the
		// same choice again after each list response.
		if (records == null || records.size() == 0) {
			refreshView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			refreshView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// update keeps this same records object and changes it with clear and addAll, so the
		// adapter sees new data after notifyDataSetChanged.
		adapter = new GiftRecordAdapter(this);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void update(Observable observable, Object data) {
		// Any response ends the loading dialog and the header refresh animation, whether or not it
		// carries data.
		LoadingDialog.dismiss();
		if (refreshView != null) {
			refreshView.finishHeaderRefresh();
		}
		if (data != null) {
			if (data instanceof ArrayList<?>) {
				// Worked example: page starts at 1, so the first list response makes it 2 and
				// clears the cached rows. A later refresh asks for page 2, and its response makes
				// page 3 and appends.
				page++;
				if (page == 2) {
					records.clear();
				}
				@SuppressWarnings("unchecked")
				ArrayList<GiftRecord> temp = (ArrayList<GiftRecord>) data;
				records.addAll(temp);

				// The gift total shown on the tab comes from the KEY_GIFT_COUNT setting, not from
				// the size of records.
				int count = AppSettings.obtainInstance().getIntValue("KEY_GIFT_COUNT");

				// An empty page during a load-more request shows the no-more toast; after update2,
				// loadingMore is false and no toast appears.
				if (loadingMore && (temp == null || temp.size() == 0)) {
					ToastUtils.showToast(activity, R.string.toast_no_more);
				}
				if (records == null || records.size() == 0) {
					refreshView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					if (adapter == null) {
						adapter = new GiftRecordAdapter(this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// The footer animation is finished only for pages after the first; the first
					// page uses only the header animation, already finished above.
					if (refreshView != null && page != 2) {
						refreshView.finishFooterLoad();

					}
					emptyView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				}
				// Index 1 is the tab this fragment updates (GoldBeanFragment uses index 0). Its
				// custom view's tag must be a TabViewHolder, and tabViews[1] receives the count.
				TabViewHolder holder = (TabViewHolder) activity.tabs[1].getCustomView().getTag();
				holder.tabViews[1].setText(String.valueOf(count));
				CommonUtils.warmUp();
			}
		} else {
			// A null result leaves records and page unchanged and only stops the animations; the
			// footer one is stopped only once page is past 1.
			if (refreshView != null) {
				if (page != 1) {
					refreshView.finishFooterLoad();
				}
				refreshView.finishHeaderRefresh();
			}

		}
	}

	@Override
	public final void update2() {
		// Restarting at page 1 makes the next response clear the list, because update clears when
		// page becomes 2.
		page = 1;
		loadingMore = false;
		if (loader != null) {
			// The previous loader is cancelled before a new one is created and observed.
			loader.cancel();
		}
		loader = new GiftLogAccesser();
		loader.addObserver(this);
		loader.requestGiftLog(page);
	}

	/**
	 * 头像图片下载完成后的receiver.
	 */
	BroadcastReceiver headImageReceiver = new HeadImageReceiver(this);

	@Override
	public final void onDestroy() {
		// 取消掉广播
		activity.unregisterReceiver(headImageReceiver);
		// Deleting the observer keeps update from running on a destroyed fragment, and the pending
		// request is then cancelled.
		if (loader != null) {
			loader.deleteObserver(this);
			loader.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Requests page as it stands, which after the first response is the next unseen page.
	 * loadingMore stays set until update2 clears it.
	 */
	@Override
	public final void refresh() {
		// 加载更多数据.
		if (loader != null) {
			loader.cancel();
		}
		loader = new GiftLogAccesser();
		loader.addObserver(this);
		loader.requestGiftLog(page);
		loadingMore = true;
	}
}
