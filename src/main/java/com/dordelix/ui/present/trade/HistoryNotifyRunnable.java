/*
 * Runs on the UI thread and makes the history adapter redraw from the records it already holds.
 */
package com.dordelix.ui.present.trade;

/**
 * 前台刷新Adapter内容
 */
final class HistoryNotifyRunnable implements Runnable 
{
	private final HistoryRefreshRunnable refreshTask;
	
	HistoryNotifyRunnable(HistoryRefreshRunnable refreshRunnable)
	{
		super();
		this.refreshTask = refreshRunnable;
	}
	
	@Override
	public final void run()
	{
		refreshTask.activity.historyAdapter.notifyDataSetChanged();
	}
}
