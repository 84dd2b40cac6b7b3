/*
 * Sends a like for one blog entry and reports the outcome to the base class as a FlagData.
 */
package com.dordelix.accesser;

import com.dordelix.model.FlagData;
import com.dordelix.utils.StatusCodeManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LikeAccesser extends BaseAccesser {
	final String accesserName = "LikeAccesser";
	/**
	 * Stored by like() for the caller to read back; it is not sent to the server.
	 */
	public int likeType;
	public boolean liked;
	public int blogId;

	public LikeAccesser() {
		super("http://member.jamships.com/index.php?app=blog&act=dolike");
		// Nothing in this class changes liked afterwards; onPostExecute copies it into isLocked.
		liked = false;
	}

	public final void like(int type, int id) {
		this.likeType = type;
		this.blogId = id;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bid", blogId + "");

		super.execute2(params);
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
		// A FlagData is delivered even when the reply is missing or malformed, then with none of
		// its fields set here.
		FlagData rslt = new FlagData();
		final String json = (String) result;
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				rslt.isLocked = liked;
				final String status = jsonObject.getString("status");
				if ("2202".equals(status)) {
					rslt.success = true;
					rslt.selected = true;
				} else if ("2203".equals(status)) {
					rslt.isTop = true;
				}
				// The message is looked up for every status, including 2202 and 2203.
				rslt.message = StatusCodeManager.getInstance().getErrorMessage(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		super.onPostExecute(rslt);
	}
}
