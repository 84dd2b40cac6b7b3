/*
 * Sends a group member control request to a fixed endpoint with the caller's inputs. It passes on
 * the raw response text, or RESULT_FAIL when no response came back. selectedMember is a public
 * field that callers may set.
 */
package com.dordelix.accesser;

import com.dordelix.model.ChatMessage;

public final class GroupMemberControlAccesser extends BaseAccesser {

	final String accesserName = "GroupMemberControlAccesser";
	public ChatMessage selectedMember;

	public GroupMemberControlAccesser() {
		super("http://member.service.example/index.php?app=group&act=memctrl");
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
