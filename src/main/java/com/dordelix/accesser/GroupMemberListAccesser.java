/*
 * Sends a group member list request to a fixed endpoint with the caller's inputs. It passes on the
 * raw response text unchanged, or the string RESULT_FAIL when no response came back, so listeners
 * get a String.
 */
package com.dordelix.accesser;

/**
 * @ClassName: GroupMemberListAccesser
 * 
 */
public final class GroupMemberListAccesser extends BaseAccesser {

	final String accesserName = "GroupMemberListAccesser";

	public GroupMemberListAccesser() {
		super("http://member.service.example/index.php?app=group&act=member");
	}

	@Override
	public final void execute2(Object... inputs) {
		super.execute2(inputs);
	}

	@Override
	public final Object doInBackground(Object... params) {

		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		String returnResult = "RESULT_FAIL";
		if (result != null) {
			returnResult = (String) result;
		}

		super.onPostExecute(returnResult);
	}

}
