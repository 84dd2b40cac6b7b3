/*
 * Points BaseAccesser at the group-info endpoint; callers pass request arguments straight to
 * execute2, and the response goes through without any parsing here.
 */
package com.dordelix.accesser;

public final class GetGroupInfoAccesser extends BaseAccesser {
	final String accesserName = "GetGroupInfoAccesser";

	public GetGroupInfoAccesser() {
		super("http://member.service-host.example/index.php?app=group&act=showgroup");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
