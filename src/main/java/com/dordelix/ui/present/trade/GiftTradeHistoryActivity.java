/*
 * Shows the user's gift trade history page by page in a pull-to-refresh list. loadPage asks for
 * pageNumber through one reused GiftTradeHistoryAccesser. update replaces or appends records,
 * moves pageNumber on, and ends the header or footer animation. refresh loads the next page, and
 * update2 starts again at page 1. A BROADCAST_TRADE_HISTORY_REFRESH broadcast starts a delayed
 * thread that only redraws the adapter from the records already held.
 */
package com.dordelix.ui.present.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GiftTradeHistoryAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.InfoBundle;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 礼物交易历史界面
 * 使用interface Refreshable 和 Updatable 来触发上拉加载和下拉刷新的实际功能。
 */
public class GiftTradeHistoryActivity extends BaseActivity implements Refreshable,Updatable
{
	Context context;
	//刷新工具类
	PulltoRefreshView pullRefreshView;

	TextView emptyText;
	ListView listView;
	//适配器所使用的文字
	String priceLabel;
	//收到刷新广播时使用
	Thread refreshThread;
	/**
	 * Counts HistoryRefreshRunnable runs since the last completed one; a run skips its wait once
	 * the count passes 3.
	 */
	int refreshRetries;
	//结果
	ArrayList<InfoBundle> records = new ArrayList<InfoBundle>();
	//分页相关
	int pageNumber = 1;
	/**
	 * Created on the first loadPage and reused afterwards; each new request cancels the one
	 * before.
	 */
	GiftTradeHistoryAccesser historyLoader;
	GiftTradeHistoryAdapter historyAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		context = this;
		
		//获取控件实例
		listView = (ListView) findViewById(R.id.listView1);
		emptyText = (TextView) findViewById(R.id.NOhistory);
		priceLabel = getResources().getString(R.string.gift_trade_history_price);
		pullRefreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setRefreshListener(this);
		pullRefreshView.setLoadListener(this);
		
		//第一页
		loadPage(pageNumber);
		
		//loading动画
		LoadingDialog.show(this, this, 0, false);
		
		//1设置适配
		historyAdapter = new GiftTradeHistoryAdapter(this);
		listView.setAdapter(historyAdapter);
		
		//统一根据之前判断得出的结果来决定如何显示（被刷新之后）
		if(records == null || records.size() == 0)
		{
			// update sets these two views again whenever a page, or an empty first page, arrives.
			pullRefreshView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		else
		{
			pullRefreshView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
		
		//添加自动刷新广播
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy; each matching broadcast starts a
		// HistoryRefreshRunnable.
		filter.addAction("BROADCAST_TRADE_HISTORY_REFRESH");
		registerReceiver(refreshReceiver, filter);
	}
	
	/**
	 * 加载页面
	 * @param pageNo 页号
	 */
	private void loadPage(int pageNo)
	{
		if(historyLoader == null) 
		{
			historyLoader = new GiftTradeHistoryAccesser();
		}
		else
		{
			// java.util.Observable skips an observer that is already present, so reusing the
			// loader registers this activity only once.
			historyLoader.cancel();
		}
		
		historyLoader.addObserver(this);
		historyLoader.requestTradeHistory(pageNo);
	}

	
	/** 设置布局，返回标题资源ID。 */
	@Override
	public final int getTitleResource()
	{
		setContentView(R.layout.gift_trade_history_layout);
		return R.string.gift_trade_history_title;
	}
	
	@Override
	public final void loadMembers()
	{

	}
	
	//自动更新广播
	BroadcastReceiver refreshReceiver = new HistoryRefreshReceiver(this);

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the observer and cancelling keeps a late reply from reaching a destroyed
		// activity.
		unregisterReceiver(refreshReceiver);
		if(historyLoader != null)
		{
			historyLoader.deleteObserver(this);
			historyLoader.cancel();
		}
	}

	/**
	 * 加载历史到页面
	 */
	@Override
	public void update(Observable observable, Object data) 
	{
		LoadingDialog.dismiss();
		
		if(data != null)
		{
			if(data instanceof ArrayList<?>)
			{
				ArrayList<InfoBundle> list = (ArrayList<InfoBundle>)data;
				
				if(list == null || list.size() == 0)
				{
					// An empty first page clears records and shows the empty text; an empty later
					// page only ends the footer load.
					ToastUtils.showToast(context, R.string.toast_no_more);
					if(pageNumber == 1)
					{
						records.clear();
						if(historyAdapter != null)
						{
							historyAdapter.notifyDataSetChanged();
						}
						if(pullRefreshView != null)
						{
							pullRefreshView.finishHeaderRefresh();
							pullRefreshView.setVisibility(View.GONE);
						}
						if(emptyText != null)
						{
							emptyText.setVisibility(View.VISIBLE);
						}
					}
					else if(pullRefreshView != null)
					{
						pullRefreshView.finishFooterLoad();
					}
					return;
				}
				
				//正常返回
				pageNumber++;
				// A value of 2 means a first-page load, which replaces the old records. For
				// example, a 10-row first page leaves pageNumber at 2 with 10 records, and the
				// next load asks for page 2 and appends.
				if(pageNumber == 2)
				{
					records.clear();
				}
				records.addAll(list);
				
				if(pullRefreshView != null)
				{
					pullRefreshView.setVisibility(View.VISIBLE);
				}
				if(emptyText != null)
				{
					emptyText.setVisibility(View.GONE);
				}
				if(historyAdapter != null)
				{
					historyAdapter.notifyDataSetChanged();
				}
				if(pullRefreshView != null)
				{
					if(pageNumber == 2) 
					{
						pullRefreshView.finishHeaderRefresh();
					}
					else 
					{
						pullRefreshView.finishFooterLoad();
					}
				}
			}
		}
		else
		{
			// A null reply leaves records and pageNumber as they are, so the same page is asked
			// for next time.
			if(pullRefreshView != null)
			{
				if(pageNumber == 1) 
				{
					pullRefreshView.finishHeaderRefresh();
				}
				else 
				{
					pullRefreshView.finishFooterLoad();
				}
			}
		}
	}
	
	/**
	 * 点击事件处理，点击 用户 文字。
	 */
	View.OnClickListener userClickListener = new HistoryUserClickListener(this);
	
	//与下面都采用Refreshable的实现方式进行下拉刷新，上拉加载更多功能
	@Override
	public final void refresh()
	{
		// pageNumber already points at the next page, because update moves it on after each
		// non-empty page.
		loadPage(pageNumber);
	}

	/**
	 * 从第一页重新加载数据。
	 */
	@Override
	public final void update2()
	{
		// Going back to 1 makes the next non-empty reply replace records.
		pageNumber = 1;
		loadPage(pageNumber);
	}
}
