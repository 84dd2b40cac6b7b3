/*
 * Callbacks that AsyncTaskAdapter invokes; failures also arrive as onCancelled.
 */
package com.dordelix.utils.task;

public interface TaskListener {
    
	public Object runInBackground(Object... params); 
	public void onResult(Object result);
	public void onCancelled();
}
