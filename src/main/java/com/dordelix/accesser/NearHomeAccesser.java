/*
 * Loads one page of nearby users that match the location, sex, age, job, tag and xz filters, and
 * passes the reply on unchanged.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import java.util.HashMap;

public final class NearHomeAccesser extends BaseAccesser {
	final String accesserName = "NearHomeAccesser";

	public boolean needRefresh = false;
	/**
	 * Set to the requested page before sending; nothing in this class reads it.
	 */
	public int page;

	public NearHomeAccesser() {
		super("http://member.jamships.com/index.php?app=nearby&act=nearhome");
	}

	public final void loadNearHome(int p, String location, int sex, int age,
			int job, int tag, int xz) {
		// A null location is sent as an empty string.
		location = (location == null) ? "" : location;
		page = p;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("p", p + "");
		params.put("location", location);
		params.put("sex", sex + "");
		params.put("age", age + "");
		params.put("job", String.valueOf(job));
		params.put("tag", String.valueOf(tag));
		params.put("xz", String.valueOf(xz));

		new StringBuilder("params:").append((params.toString()));

		// clearState runs before the overriding execute2, which calls warmUp before handing off to
		// the base class.
		CommonUtils.clearState();
		execute2(params);
	}

	@Override
	public final void execute2(Object... params) {
		CommonUtils.warmUp();

		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

	}
}
