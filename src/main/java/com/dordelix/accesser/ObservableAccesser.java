/*
 * Starts a new background HttpTask on each execute2 call and routes its callbacks to one
 * AccesserListener; cancel stops only the most recently started task.
 */
package com.dordelix.accesser;

import com.dordelix.accesser.task.HttpTask;
import com.dordelix.utils.TaskExecutor;

import java.util.Observable;

public abstract class ObservableAccesser extends Observable {

	protected AccesserListener listener = null;

	protected HttpTask task;

	public void execute2(Object... params) {
		task = new ObservableAccesserTask(this);
		TaskExecutor.getInstance().execute(task, params);
	}

	public final void cancel() {
		if (task != null)
			task.cancel(true);
	}

	public final void setListener(AccesserListener listener) {
		this.listener = listener;
	}
}
