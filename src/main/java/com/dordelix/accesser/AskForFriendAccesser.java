/*
 * Sends a friend request and reduces the JSON reply to one string for the base class: the whole
 * JSON for status 2402, a looked-up error message for any other status, an empty string when no
 * reply came, and "RESULT_FAIL" when parsing fails.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class AskForFriendAccesser extends BaseAccesser {
	final String accesserName = "AskForFriendAccesser";

	public AskForFriendAccesser() {
		super("http://member.jamships.com/index.php?app=contact&act=dofriend");
	}

	@Override
	public final void execute2(Object... params) {
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		String rslt;
		try {
			final String json = (String) result;
			if (json == null) {
				CommonUtils.clearState();
				rslt = "";
			} else {
				// State is cleared before parsing, so it is cleared even when the JSON below turns
				// out to be malformed.
				CommonUtils.clearState();

				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("status");
				if (status == null) {
					rslt = "RESULT_FAIL";
				} else {
					if (status.equals("2402")) {
						// on success the whole response is passed on
						rslt = json;
					} else {
						rslt = StatusCodeManager.getInstance().getErrorMessage(
								status);
					}
				}

			}
		} catch (JSONException e) {
			rslt = "RESULT_FAIL";
			e.printStackTrace();
		}
		super.onPostExecute(rslt);
	}

}
