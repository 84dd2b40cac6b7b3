/*
 * Starts work through TaskExecutor by wrapping itself in a new AsyncTaskAdapter on each execute,
 * keeping the latest one so cancel can interrupt it. The listener is read when the adapter runs,
 * not when it is created, and cancel before any execute does nothing.
 */
package com.dordelix.utils.task;

import com.dordelix.accesser.task.HttpTask;
import com.dordelix.utils.TaskExecutor;

import java.util.Observable;

/**
 * 异步任务的父类，结果由子类通知给观察者
 *
 */
public abstract class BaseTask extends Observable {
	
	protected TaskListener listener = null;
	protected HttpTask asyncTask;
	
	/**
	 * 非阻塞运行，异步返回结果
	 */
	public final void execute(Object... params) {
		asyncTask = new AsyncTaskAdapter(this);
		TaskExecutor.getInstance().execute(asyncTask, params);
	}
	
	/**
	 * 中断当前任务
	 *
	 */
	public final void cancel() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}
	
	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
}
