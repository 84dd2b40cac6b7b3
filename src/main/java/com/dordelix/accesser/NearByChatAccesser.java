/*
 * Requests one page of nearby chat and passes the reply on as a string, substituting "RESULT_FAIL"
 * when none arrives.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class NearByChatAccesser extends BaseAccesser {
	final String accesserName = "NearByChatAccesser";

	public NearByChatAccesser() {
		super("http://member.jamships.com/index.php?app=nearby&act=nearchat");
	}

	@Override
	public final void execute2(Object... params) {
		super.execute2(params);
	}

	public final void chatNearby(int p, String location) {
		// A null location is sent as an empty string; e.g. chatNearby(2, null) sends p=2 and an
		// empty location.
		location = (location == null) ? "" : location;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", p + "");
		params.put("location", location);

		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute((result != null) ? (String) result : "RESULT_FAIL");
	}

}
