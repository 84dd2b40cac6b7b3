/*
 * Posts the old and new password under oldpwd and newpwd through the base accesser. changePassword
 * builds the map and starts the task. Every override here only delegates, so the raw reply reaches
 * the base onPostExecute unchanged.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * modify user's password
 *
 */
public final class ChangePasswordAccesser extends BaseAccesser {
	final String accesserName = "FollowCancelAccesser";
	public ChangePasswordAccesser() {
		super("http://member.service.example/index.php?app=index&act=resetpwd");
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}

	public final void changePassword(String oldPassword, String newPassword) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// Both values are put in as given; HashMap accepts null, so a null password is stored as
		// null.
		postParams.put("oldpwd", oldPassword);
		postParams.put("newpwd", newPassword);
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
