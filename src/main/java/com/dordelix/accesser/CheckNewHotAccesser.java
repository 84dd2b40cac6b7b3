/*
 * Sends the app version name through the base accesser and, when the reply's status is 2701,
 * stores its mviewtime value under KEY_MVIEWTIME. checkNewHot builds the one-entry map and starts
 * the task. The settings write happens in doInBackground, before the reply is passed on unchanged
 * to onPostExecute.
 */
package com.dordelix.accesser;

import android.content.Context;

import com.dordelix.storage.AppSettings;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * Check if there are new hot posts on the server and store the latest hot view time.
 *
 */
public final class CheckNewHotAccesser extends BaseAccesser {
	final String accesserName = "CheckNewHotAccesser";	
	public CheckNewHotAccesser() {
		super("http://member.service.example/index.php?app=hot&act=newhot");
	}
	
	public final void checkNewHot(Context context) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("version", AboutActivity.getVersionName(context));
		
		super.execute2(postParams);
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		// Any status other than 2701, including a missing one that defaults to an empty string,
		// leaves the stored time as it was.
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("2701".equals(statusCode)) {
				// A 2701 reply without mviewtime stores an empty string.
				String hotTime = json.getStringOr("mviewtime", "");
				AppSettings.obtainInstance().saveValue(
						"KEY_MVIEWTIME", hotTime);
			}
		}
		return result;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
