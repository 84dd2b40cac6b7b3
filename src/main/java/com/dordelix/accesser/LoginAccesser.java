/*
 * Posts the login request and passes whatever the base class returns straight through, with no
 * parsing or status handling of its own.
 */
package com.dordelix.accesser;

public final class LoginAccesser extends BaseAccesser {
	final String accesserName = "LoginAccesser";

	public LoginAccesser() {
		super("http://member.jamships.com/index.php?act=dologin");
	}

	@Override
	public final void execute2(Object... params) {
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
