/*
 * Uploads a new avatar through the file-sending base class. When the reply's status is 213,
 * doInBackground writes the returned url to KEY_FACE. execute2 calls CommonUtils.warmUp before
 * starting the task. Callers pass the parameters straight to execute2.
 */
package com.dordelix.accesser;

import com.dordelix.storage.AppSettings;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

/**
 * modify user's avatar
 *
 */
public final class ChangeFaceAccesser extends BaseSendFileAccesser {

	final String accesserName = "ChangeFaceAccesser";

	public ChangeFaceAccesser() {
		super("http://member.service.example/index.php?app=member&act=changeface");
	}
	
	@Override
	public final void execute2(Object ... params) {
		CommonUtils.warmUp();
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("213".equals(statusCode)) {
				String networkPathString = json.getStringOr("url", "");
				AppSettings.obtainInstance().saveValue(
						"KEY_FACE", networkPathString);
			}
		}
		// The response string is returned unchanged whether or not it matched, so onPostExecute
		// receives the raw reply.
		return result;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
