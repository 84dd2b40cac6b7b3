/*
 * Asks the member service for an invite page, optionally for one group, and passes the raw reply
 * on unchanged.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class InviteUrlAccesser extends BaseAccesser {
	final String tag = "GetInviteURLAccesser";

	public InviteUrlAccesser() {
		super("https://member.service.example/index.php?app=index&act=invitepage");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void requestInviteUrl(int gid) {
		HashMap params = new HashMap();
		// A gid of 0 leaves the parameter map empty, so the request names no group.
		if (gid != 0)
			params.put("gid", new StringBuilder()
					.append(gid).toString());
		super.execute2(new Object[] { params });
	}

	@Override
	public final Object doInBackground(Object... args) {
		return super.doInBackground(args);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
