/*
 * Registers itself as its own listener, so a subclass only needs to override runInBackground; the
 * default here returns null.
 */
package com.dordelix.utils.task;

import com.dordelix.storage.AppSettings;
import com.dordelix.utils.CommonUtils;

/**
 * 后台执行任务，并将结果通知给观察者
 * 
 */
public class BaseAccesser extends BaseTask implements TaskListener {

	public String url;
    public String taskName;
	protected AppSettings cache;
	
	public BaseAccesser(String url) {
		this.url = url;
		this.cache = AppSettings.getInstance();
		this.setListener(this);
	}
	
	@Override
	public Object runInBackground(Object... params) {
		return null;
	}

	@Override
	public final void onCancelled() {		
		notifyObservers(null);
	}
	
	@Override
	public void onResult(Object result) {
		new StringBuilder("BaseAccesser onFinish++ result:").append(result);
		CommonUtils.clearState(); 
		// Observable notifies only after setChanged, which notifyObservers then clears, so every
		// result needs this call.
		this.setChanged();
		notifyObservers(result);
        CommonUtils.clearState();
	}
}
