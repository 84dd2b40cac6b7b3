/*
 * Runs a BaseTask's TaskListener inside an HttpTask: background work goes to runInBackground,
 * results to onResult, and failure to onCancelled. With no listener, it returns null and reports
 * nothing.
 */
package com.dordelix.utils.task;

import com.dordelix.accesser.task.HttpTask;

final class AsyncTaskAdapter extends HttpTask {
	
	final BaseTask owner;
	
	AsyncTaskAdapter(BaseTask owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onBegin() {
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return owner.listener != null ? owner.listener.runInBackground(params) : null;
	}
	
	@Override
	public void onResult(Object result) {
		if (owner.listener != null) {
			owner.listener.onResult(result);
		}
	}
	
	@Override
	public void onFailure() {
		if (owner.listener != null) {
			owner.listener.onCancelled();
		}
	}
	
}
