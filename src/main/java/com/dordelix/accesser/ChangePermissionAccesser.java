/*
 * Sends a blog visibility change and turns the JSON reply into a message string for the base
 * onPostExecute. execute2 calls CommonUtils.warmUp first, and onPostExecute calls
 * CommonUtils.clearState on both null and non-null results. Status 235 is forwarded as is, and any
 * other status is mapped through StatusCodeManager. A JSON parse failure becomes RESULT_FAIL.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  modify who can see this blog.
 *
 */
public final class ChangePermissionAccesser extends BaseAccesser {
	final String accesserName = "ChangePermissionAccesser";
	
	public ChangePermissionAccesser() {
		super("http://member.service.example/index.php?app=blog&act=fwmodify");
	}
	
	@Override
	public final void execute2(Object ... params) {
		CommonUtils.warmUp();
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}
	
	@Override
	public final void onPostExecute(Object result) {
		try {
			String message = (String) result;
			// A null response becomes an empty string, so callers receive "" rather than null.
			if (message == null) {
				CommonUtils.clearState();
				message = "";
			} else {
				CommonUtils.clearState();
				JSONObject json = new JSONObject(message);
				// getString throws JSONException when status is missing, so that case ends in the
				// catch with RESULT_FAIL.
				message = json.getString("status");
				if (null != message) {
					// "235" passes through as the literal string; any other status is replaced by
					// its mapped error text.
					if (!message.equals("235")) {
						message = StatusCodeManager.getInstance()
								.getErrorMessage(message);
					}
				} else {
					message = "RESULT_FAIL";
				}
			}
			result = message;
		} catch (JSONException e) {
			result = "RESULT_FAIL";
			e.printStackTrace();
		}
		
		super.onPostExecute(result);
	}
}
