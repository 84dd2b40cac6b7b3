/*
 * Returns the raw reply when its "status" string equals "210", and otherwise returns the message
 * StatusCodeManager gives for that status. Null input yields an empty string. Both paths first
 * call CommonUtils.clearState.
 */
package com.dordelix.json;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser210 {

	public static String parseResponse(String json) throws JSONException {
		String result = "";
		if (json == null) {
			CommonUtils.clearState();
			result = "";
		} else {
			CommonUtils.clearState();

			JSONObject jsonObject = new JSONObject(json);
			// With org.json, a missing "status" key throws JSONException here rather than reaching
			// the RESULT_FAIL branch.
			String status = jsonObject.getString("status");

			if (status != null) {
				if (status.equals("210")) {
					return json;
				} else {
					result = StatusCodeManager.getInstance().getErrorMessage(status);
				}
			} else {
				return "RESULT_FAIL";
			}

		}
		return result;
	}
}
