/*
 * Receives the trade-history refresh broadcast for GiftTradeHistoryActivity and starts a
 * HistoryRefreshRunnable thread for it.
 */
package com.dordelix.ui.present.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 刷新动作触发广播
 */
final class HistoryRefreshReceiver extends BroadcastReceiver 
{
	final GiftTradeHistoryActivity activity;
	
	HistoryRefreshReceiver(GiftTradeHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		if (intent == null) 
		{
			return;
		}
		
		String action = intent.getAction();
		if ("BROADCAST_TRADE_HISTORY_REFRESH".equals(action))
		{
			// The previous thread is interrupted first; if it is still asleep, it returns without
			// redrawing, so quick broadcasts mostly end in one redraw.
			if(activity.refreshThread != null) 
			{
				activity.refreshThread.interrupt();
			}
			
			activity.refreshThread = new Thread(new HistoryRefreshRunnable(activity));
			activity.refreshThread.start();
		}
	}
}
