/*
 * Removes an email binding by posting the address under the email key. unbindEmail builds the map
 * and starts the task, and the remaining overrides delegate to the base accesser without altering
 * the reply.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * delete emails which user bind with his account
 *
 */
public final class UnbindEmailAccesser extends BaseAccesser {
	final String accesserName = "CancelBindEmailAccesser";
	public UnbindEmailAccesser() {
		super("http://member.service.example/index.php?act=delmailbind");
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	public final void unbindEmail(String email) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// The address is sent as given; no format check happens before the request.
		postParams.put("email", email);
		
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
