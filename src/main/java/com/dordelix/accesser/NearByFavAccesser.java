/*
 * Requests the favoured nearby users for a location and passes the reply on as a string, or
 * "RESULT_FAIL" when none arrives.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class NearByFavAccesser extends BaseAccesser {
	final String accesserName = "NearByFavAccesser";

	public NearByFavAccesser() {
		super("http://member.jamships.com/index.php?app=nearby&act=favoruser");
	}

	@Override
	public final void execute2(Object... params) {
		super.execute2(params);
	}

	public final void favoriteUser(String location) {
		// A null location is replaced by an empty string, so the parameter is always present in
		// the request.
		location = (location == null) ? "" : location;
		HashMap<String, String> params = new HashMap<String, String>();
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
