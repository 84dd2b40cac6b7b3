/*
 * Removes one user from the blacklist by posting their id as touid. removeFromBlacklist builds the
 * map and starts the task, while execute2, doInBackground and onPostExecute only delegate to the
 * base accesser.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * remove one user from blacklist
 *
 */
public final class RemoveBlacklistAccesser extends BaseAccesser {
	final String accesserName = "CancelBlackAccesser";
	public RemoveBlacklistAccesser() {
		super("http://member.service.example/index.php?app=contact&act=delblack");
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	public final void removeFromBlacklist(int uid) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// The int id is sent as decimal text, so uid 42 becomes "42".
		postParams.put("touid", String.valueOf(uid));
		
		super.execute2(postParams);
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
