/*
 * Lists the user's gifts for trade, loading them page by page through GiftManageListAccesser into
 * gifts for GiftTradeListAdapter. Each load makes a new accessor and stores it in currentLoader.
 * update handles only that accessor's reply: it replaces gifts for page 1, appends them otherwise,
 * and then moves page on. refresh loads more while isLoading is clear, and update2 reloads from
 * page 1. When a detail screen opened through GiftTradeDetailActivity.start returns, its stock is
 * copied onto selectedGift.
 */
package com.dordelix.ui.present.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftTradeItem;
import com.dordelix.model.GiftRecordList;
import com.dordelix.accesser.GiftManageListAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 礼物贩卖列表主界面，实现的叠加接口是Refreshable和Updatable，用来实现上下刷新。
 */

public class GiftTradeListActivity extends BaseActivity implements Refreshable, Updatable
{
	/**
	 * Set to this in onCreate and used as the observer and Context for requests and toasts.
	 */
	GiftTradeListActivity activity;
	
	//上下拉刷新控件
	PulltoRefreshView pullRefreshView;
	ListView listView;
	//空页面文字
	TextView emptyText;
	
	//listItem加载线程
	Thread loaderThread;
	//适配器
	GiftTradeListAdapter listAdapter;
	//加载到的结果清单
	ArrayList<GiftTradeItem> gifts;
	//点中的礼物
	GiftTradeItem selectedGift;
	
	/**
	 * page is the next page to request, starting at 1; it is reset by update2().
	 */
	int itemCount = 0;
	int offset = 0;
	/**
	 * isLoading blocks refresh until update clears it; isNoMoreData also gates refresh and is
	 * cleared by update2.
	 */
	boolean isLoading = false;
	boolean isNoMoreData = false;
	int page = 1;
	int lastVisibleItem,totalItems;
	//最近一次发出的请求，只处理它的结果
	GiftManageListAccesser currentLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_trade_list);
		activity = this;
		
		//获取控件实例
		pullRefreshView = (PulltoRefreshView)findViewById(R.id.main_pull_refresh_view);
		listView = (ListView)findViewById(R.id.list);
		emptyText = (TextView)findViewById(R.id.textViewEmpty);
		listView.setOnScrollListener(scrollListener);
		//这里最开始不显示
		pullRefreshView.setVisibility(View.GONE);
		pullRefreshView.setRefreshListener(this);
		pullRefreshView.setLoadListener(this);
		
		//初始化列表显示
		gifts = new ArrayList<GiftTradeItem>();
		
		//设置适配器
		listAdapter = new GiftTradeListAdapter(this);
		listView.setAdapter(listAdapter);
		//设置点击
		listView.setOnItemClickListener(itemClickListener);
		
		//请求列表
		GiftManageListAccesser listLoader = new GiftManageListAccesser();
		listLoader.addObserver(activity);
		// Stored before the request is sent, so that its reply passes the check in update.
		currentLoader = listLoader;
		listLoader.requestGiftList(activity, page);
		
		//Loading动画
		LoadingDialog.show(activity,activity,0,false);
	}
	
	/**
	 * 返回标题资源ID。
	 */
	@Override
	public final int getTitleResource()
	{
		return R.string.gift_manage;
	}
	
	@Override
	public final void loadMembers()
	{

	}
	
	/**
	 * 点击事件监听回调。点击条目。
	 */
	AdapterView.OnItemClickListener itemClickListener = new GiftTradeListItemClickListener(this);
	
	//菜单点击回调。点击 我的贩卖历史
	View.OnClickListener menuClickListener = new GiftTradeHistoryClickListener(this);

	/**
	 * 列表图片获取回调
	 */
	public DownloadCallback imageCallback = new GiftTradeListLoadCallback(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		CommonUtils.addGiftSaleMenu(this, menu, menuClickListener);
		return super.onCreateOptionsMenu(menu);
	}

	public final void loadPage()
	{
		// A new accessor is created each time; earlier requests are not cancelled, but their
		// results are ignored in update().
		GiftManageListAccesser listLoader = new GiftManageListAccesser();
		listLoader.addObserver(activity);
		currentLoader = listLoader;
		listLoader.requestGiftList(activity, page);
	}
	
	/**
	 * 上拉加载更多回调。
	 */
	@Override
	public final void refresh()
	{
		//防止冲突
		if(isLoading == false && isNoMoreData == false)
		{
			isLoading = true;
			loadPage();
		}
	}
	
	/**
	 * 滚动监听回调。
	 */
	AbsListView.OnScrollListener scrollListener = new GiftTradeListScrollListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK reply for request code 1, which GiftTradeDetailActivity.start uses,
		// that carries a gift under "data" changes the list.
		if(data != null)
		{
			if(resultCode == RESULT_OK)
			{
				if(requestCode == 1)
				{
					GiftTradeItem returnResult = (GiftTradeItem)data.getSerializableExtra("data");
					if(returnResult != null)
					{
						if(selectedGift!=null)
						{
							// Only stock is copied; the list item keeps its other fields, and the
							// adapter redraws.
							selectedGift.stock = returnResult.stock;
							if(listAdapter != null)
								listAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 下拉刷新，从第一页重新加载。
	 */
	@Override
	public final void update2()
	{
		// Going back to page 1 makes the next successful reply replace gifts instead of appending
		// to them.
		page = 1;
		loadPage();
		isNoMoreData = false;
	}

	/**
	 * 加载结果
	 */
	@Override
	public void update(Observable observable, Object data) 
	{
		//旧请求的结果，忽略
		if(observable != currentLoader)
		{
			// A stale reply still reaches the base class update, but it changes no list state
			// here.
			super.update(observable, data);
			return;
		}
		//取消loading动画
		LoadingDialog.dismiss();
		
		isLoading = false;
		if(pullRefreshView != null)
		{
			// page is still the requested page here, because it moves on only after a success, so
			// page 1 ends the header refresh.
			if(page == 1)
				pullRefreshView.finishHeaderRefresh();
			else
				pullRefreshView.finishFooterLoad();
		}
		
		if(data != null && data instanceof GiftRecordList)
		{
			GiftRecordList history = (GiftRecordList)data;
			if(history.success)
			{
				//首页的，清空后加载
				if(page == 1)
				{
					gifts.clear();
					gifts.addAll(history.records);
				}
				else
				{
					//不清除列表，追加结果
					gifts.addAll(history.records);
				}
				//不论是否首页，加载结束后一定要++
				page++;
				if(listAdapter != null)
				{
					listAdapter.notifyDataSetChanged();
				}
				// The pull view, hidden since onCreate, becomes visible after the first successful
				// page.
				pullRefreshView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}
			else
			{
				// A failed reply keeps page unchanged, so the next load asks for the same page
				// again.
				ToastUtils.showToast(activity, history.message);
			}
		}
		else
		{
			// A null or other reply on the first page shows the empty text; on later pages the
			// list stays as it is.
			if(page == 1)
			{
				pullRefreshView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
		super.update(observable, data);
	}
}
