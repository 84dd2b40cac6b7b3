/*
 * Builds or takes a SuggestList in doInBackground, optionally filters it by url, and hands it to
 * the observer's update in onPostExecute. setObserver must be called before execute, since
 * onPostExecute calls the observer without checking it.
 */
package com.dordelix.utils.task;

import android.os.AsyncTask;

import com.dordelix.storage.DordelixDatabase;
import com.dordelix.model.SuggestList;
import com.dordelix.utils.CommonUtils;

import java.util.Observer;

public final class DecodeTask extends AsyncTask<Object, Integer, Object> {

	public DecodeTask() {
		cache = DordelixDatabase.getInstance();
	}

	Observer observer;
	String url = null;
	public int sampleSize = 0;
	DordelixDatabase cache;

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setObserver(Observer observer) {
		this.observer = observer;
	}

	@Override
	public Object doInBackground(Object... params) {		
		SuggestList result = null;
		// A list passed as params[0] is reused; otherwise a new one is made from the database with
		// sampleSize, which is 0 unless set.
		if (params != null && params.length > 0) {
			new StringBuilder(" params[0]").append(params[0]);
			CommonUtils.clearState();
			result = (SuggestList) params[0];
		} else {
			result = new SuggestList(cache, sampleSize);
		}
		if (url != null && result != null) {
			result.filter(url);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		observer.update(null, result);
		super.onPostExecute(result);
	}

}
