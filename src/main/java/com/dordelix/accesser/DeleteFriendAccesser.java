/*
 * Posts a friend deletion through the base accesser. Every override only delegates, and
 * doInBackground returns the base result as is. The caller supplies the parameters and gets the
 * raw reply through the base onPostExecute.
 */
package com.dordelix.accesser;

public final class DeleteFriendAccesser extends BaseAccesser {

	final String accesserName = "DelFriendAccesser";

	public DeleteFriendAccesser() {
		super("http://member.service.example/index.php?app=contact&act=delfriends");
	}

	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		return result;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
