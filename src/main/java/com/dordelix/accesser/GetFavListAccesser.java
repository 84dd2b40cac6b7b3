/*
 * Requests one page of the favourites list, sending the page number as "p", and hands the raw
 * response on unchanged.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class GetFavListAccesser extends BaseAccesser {
	final String accesserName = "GetFavListAccesser";

	public GetFavListAccesser() {
		super("http://member.service-host.example/index.php?app=blog&act=favorlist");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void loadFavList(int p) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", String.valueOf(p));
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		// A null response is replaced by the string "RESULT_FAIL", so the superclass never
		// receives null here.
		super.onPostExecute(result != null ? (String) result : "RESULT_FAIL");
	}
}
