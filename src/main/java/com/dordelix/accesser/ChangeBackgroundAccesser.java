/*
 * Uploads a background image through the file-sending base class and, when the reply's status is
 * 2013, stores the returned url under KEY_BACKGROUND. changeBackground puts the local path under
 * the "file" key and starts the task. The settings write happens in doInBackground, before
 * onPostExecute forwards the unchanged result.
 */
package com.dordelix.accesser;

import com.dordelix.storage.AppSettings;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * modify user's background image
 *
 */
public final class ChangeBackgroundAccesser extends BaseSendFileAccesser {
	final String accesserName = "ChangeBackGroudAccesser";
	public ChangeBackgroundAccesser() {
		super("http://member.service.example/index.php?app=member&act=changebg");
	}

	public final void changeBackground(String localPath) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file", localPath);
		super.execute2(params);
	}

	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			if ("2013".equals(statusCode)) {
				// A 2013 reply without a url still writes a value, because getStringOr falls back
				// to an empty string.
				String networkPathString = json.getStringOr("url", "");
				AppSettings.obtainInstance().saveValue(
						"KEY_BACKGROUND", networkPathString);
			}
		}
		return result;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
