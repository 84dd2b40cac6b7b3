/*
 * Requests one page of nearby groups and passes the raw reply text on, or "RESULT_FAIL" when the
 * background step returned null. The no-argument constructor uses the service's neargroup address,
 * and the other constructor takes any URL.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class NearbyGroupAccesser extends BaseAccesser {
	final String tag;

	public NearbyGroupAccesser() {
		super("https://member.service.example/index.php?app=nearby&act=neargroup");
		this.tag = "GetNearbyGroupAccesser";
	}

	public NearbyGroupAccesser(String url) {
		super(url);
		this.tag = "GetNearbyGroupAccesser";
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void requestPage(int page) {
		HashMap params = new HashMap();
		params.put("p", new StringBuilder().append(page).toString());
		super.execute2(new Object[] { params });
	}

	@Override
	public final Object doInBackground(Object... args) {
		return super.doInBackground(args);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result != null ? (String) result
				: "RESULT_FAIL");
	}
}
