/*
 * Sends the device info, app version name and an exception message as POST parameters through the
 * base accesser. When the reply's status field is 50000, it empties the KEY_EXCEPTION setting.
 * submitBugReport builds the map and hands it to execute2. The base class then runs doInBackground
 * and onPostExecute, and the status check sits in onPostExecute before the result is forwarded.
 */
package com.dordelix.accesser;

import android.content.Context;

import com.dordelix.storage.AppSettings;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * upload user's latest exception as a bug report
 *
 */
public final class BugReportAccesser extends BaseAccesser {

	final String accesserName = "AccountInfoAccesser";
	
	public BugReportAccesser() {
		super("http://member.service.example/index.php?app=index&act=buginfo");
	}
	
	public final void submitBugReport(Context context, String exceptionMsg) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("devid", CommonUtils.getDeviceInfo(context));
		postParams.put("version", AboutActivity.getVersionName(context));
		postParams.put("content", exceptionMsg);
		
		// The map is passed as the single vararg element, so the base class receives it as
		// params[0].
		super.execute2(postParams);
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}
	
	@Override
	public final void onPostExecute(Object result) {
		// A null result skips parsing and leaves KEY_EXCEPTION unchanged. A missing status
		// defaults to an empty string and never matches 50000.
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("50000".equals(statusCode)) {
				AppSettings.obtainInstance().saveValue("KEY_EXCEPTION", "");
			}
		}
		super.onPostExecute(result);
	}
}
