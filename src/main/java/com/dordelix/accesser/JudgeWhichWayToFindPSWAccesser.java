/*
 * Runs the getpass request and hands the reply on unparsed, with no status check and no state
 * clearing.
 */
package com.dordelix.accesser;

public final class JudgeWhichWayToFindPSWAccesser extends BaseAccesser {

	final String accesserName = "JudgeWhichWayToFindPSWAccesser";

	public JudgeWhichWayToFindPSWAccesser() {
		super("http://member.jamships.com/index.php?act=getpass");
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
		String rslt;
		final String json = (String) result;
		// A missing reply becomes "RESULT_FAIL", so the receiver always gets a non-null string.
		if (json == null) {
			rslt = "RESULT_FAIL";
		} else {
			rslt = json;
		}

		super.onPostExecute(rslt);
	}

}
