/*
 * Shows the gold bean log in the same way as GiftRecordFragment. Records cached in
 * DordelixDatabase under type 1 appear first, then MoneyLogAccesser pages arrive in update through
 * java.util.Observer and replace or extend them. page is the next page to ask for: the response
 * that moves it from 1 to 2 clears the cache first, and later responses append. update2 restarts
 * from page 1, and refresh asks for the current page with loadingMore set. Each list response also
 * rewrites the first tab's header with the balance from KEY_MONEY and the grade from KEY_GRADE.
 */
package com.dordelix.ui.present;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.MoneyLogAccesser;
import com.dordelix.model.GiftRecord;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GoldBeanFragment extends Fragment implements Refreshable, Updatable, Observer {
	/** 显示列表. */
	ListView listView;
	
	/** Activity. */
	GoldBeanAndPresentActivity activity;
	
	/** 适配器. */
	public GoldBeanAdapter adapter;
	
	/** 列表为空时显示的文本. */
	public TextView emptyView;
	
	/** 刷新. */
	public PulltoRefreshView refreshView;
	
	/** 数据. */
	ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();
	
	/** The page number. */
	int page = 1;
	
	/** The Access. */
	MoneyLogAccesser loader;
	
	/** 是否读取更多. */
	boolean loadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (GoldBeanAndPresentActivity) getActivity();
		// Type 1 is this list's cache; GiftRecordFragment reads type 0.
		records = DordelixDatabase.getInstance().queryGiftHistory(1);
		loader = new MoneyLogAccesser();
		loader.addObserver(this);
		if (records == null || records.size() == 0) {
			LoadingDialog.show(activity, activity, 0, false);
		}
		// The request starts after the dialog decision; update dismisses the dialog on any
		// response.
		loader.loadMoneyLog(page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gold_bean_acitivty, null);
		listView = (ListView) view.findViewById(R.id.money_list);
		refreshView = (PulltoRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);
		emptyView = (TextView) view.findViewById(R.id.nolog);
		if (records == null || records.size() == 0) {
			refreshView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			refreshView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		adapter = new GoldBeanAdapter(this);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// No broadcast receiver is registered by this fragment, so only the loader is detached and
		// cancelled.
		if (loader != null) {
			loader.deleteObserver(this);
			loader.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable ob, Object data) {
		LoadingDialog.dismiss();
		if (refreshView != null) {
			refreshView.finishHeaderRefresh();
		}
		if (data != null) {
			if (data instanceof ArrayList<?>) {
				page++;
				// The first list response, which moves page from 1 to 2, replaces the cache. A
				// later refresh asks for page 2, and its reply moves page to 3 and appends.
				if (page == 2) {
					records.clear();
				}
				@SuppressWarnings("unchecked")
				ArrayList<GiftRecord> temp = (ArrayList<GiftRecord>) data;
				records.addAll(temp);
				// An empty page during a load-more request shows the no-more toast.
				if (loadingMore && (temp == null || temp.size() == 0)) {
					ToastUtils.showToast(activity, R.string.toast_no_more);
				}
				if (records == null || records.size() == 0) {
					refreshView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
					// Unlike GiftRecordFragment, notifyDataSetChanged runs here even right after
					// the adapter is created.
					if (adapter == null) {
						adapter = new GoldBeanAdapter(this);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// The footer animation is finished only past the first page.
					if (refreshView != null && page != 2) {
						refreshView.finishFooterLoad();

					}
				}
				// Index 0 is this fragment's tab; its custom view's tag must be a TabViewHolder
				// with at least four tabViews.
				TabViewHolder holder = (TabViewHolder) activity.tabs[0].getCustomView().getTag();
				int money = AppSettings.obtainInstance().getIntValue("KEY_MONEY");
				// Above 10000, the balance is shown in units of 10000 with the unit_money text,
				// truncated: 25000 shows 2 plus the unit and 19999 shows 1. Exactly 10000 is not
				// above the limit and shows 10000.
				if (money > 10000) {
					int bean = money / 10000;
					String unit = activity.getResources().getString(R.string.unit_money);
					holder.tabViews[1].setText(bean + unit);
				} else {
					holder.tabViews[1].setText(money + "");
				}
				// tabViews[2] and tabViews[3] are made visible and filled with the level label and
				// LV plus the grade, so grade 5 gives LV5.
				holder.tabViews[2].setVisibility(View.VISIBLE);
				holder.tabViews[3].setVisibility(View.VISIBLE);
				holder.tabViews[2].setText(R.string.Myinfo_lv);
				int lv = AppSettings.obtainInstance().getIntValue("KEY_GRADE");
				holder.tabViews[3].setText("LV" + lv);
			}
		} else {
			// For null data, page 1 finishes the header animation and later pages finish the
			// footer one; records and page stay as they were.
			if (refreshView != null) {
				if (page == 1) {
					refreshView.finishHeaderRefresh();
				} else {
					refreshView.finishFooterLoad();
				}
			}
		}
	}

	@Override
	public final void update2() {
		// Going back to page 1 means the next reply clears the list; loadingMore is reset only
		// after the request has started.
		page = 1;
		if (loader != null) {
			loader.cancel();
		}
		loader = new MoneyLogAccesser();
		loader.addObserver(this);
		loader.loadMoneyLog(page);
		loadingMore = false;
	}

	/**
	 * Asks for page as it stands and marks the request as load-more, so an empty reply produces
	 * the toast.
	 */
	@Override
	public final void refresh() {
		// 加载更多数据.
		if (loader != null) {
			loader.cancel();
		}
		loader = new MoneyLogAccesser();
		loader.addObserver(this);
		loader.loadMoneyLog(page);
		loadingMore = true;
	}
}
