/*
 * Base AsyncTask for HTTP requests that turns the AsyncTask lifecycle into three hooks: onBegin
 * before work starts, onFailure for a null result, and onResult for every result, null included.
 * On cancel it aborts the pending GET or POST, chosen by useGet.
 */
package com.dordelix.accesser.task;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Base class for HTTP request tasks
 *
 */
public abstract class HttpTask extends AsyncTask<Object, Integer, Object> {
	public HttpPost post = null;
	public HttpGet get = null;
	public boolean useGet = true;
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (useGet) {
			if (get != null) get.abort();
		}
		else if (post != null) post.abort();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) onFailure();
		onResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onBegin();
	}
	
	protected abstract void onBegin();
	protected abstract void onFailure();
	protected abstract void onResult(Object result);
}
