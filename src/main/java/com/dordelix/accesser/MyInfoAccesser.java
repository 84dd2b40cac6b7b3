/*
 * Fetches the member's user info and, after the background step, runs the raw reply through
 * ResultParser210.parseResponse before passing it on.
 */
package com.dordelix.accesser;

import com.dordelix.json.ResultParser210;

import org.json.JSONException;

public final class MyInfoAccesser extends BaseAccesser {
		final String tag = "GetMyInfoAccesser";

	public MyInfoAccesser() {
		super("https://member.service.example/index.php?app=member&act=userinfo");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... args) {
		return super.doInBackground(args);
	}

	@Override
	public final void onPostExecute(Object result) {
		String str;
		try {
			str = ResultParser210.parseResponse((String) result);
		} catch (JSONException e) {
			str = "RESULT_FAIL";
			e.printStackTrace();
		}
		super.onPostExecute(str);
	}
}
