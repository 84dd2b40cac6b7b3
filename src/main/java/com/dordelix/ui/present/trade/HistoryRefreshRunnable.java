/*
 * Waits 1.5 seconds on a background thread, then posts HistoryNotifyRunnable to the UI thread.
 */
package com.dordelix.ui.present.trade;

import android.app.Activity;

/**
 * 后台延时刷新任务
 */
final class HistoryRefreshRunnable implements Runnable 
{
	final GiftTradeHistoryActivity activity;
	
	HistoryRefreshRunnable(GiftTradeHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{	
		activity.refreshRetries++;
		// Interrupted runs return before the reset below, so after three interrupted runs the
		// fourth sees 4, skips the wait, and redraws at once.
		if(activity.refreshRetries <= 3)
		{
			try
			{
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		activity.refreshRetries = 0;
		
		// 把上述更新的数据显示到当前界面上
		if(activity.context != null)
		{
			((Activity) activity.context).runOnUiThread(new HistoryNotifyRunnable(this));
		}
	}
}
