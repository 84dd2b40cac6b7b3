/*
 * Changes one group setting per request. requestSetInvite and requestSetInContact each build a map
 * with gid and one flag and pass it through this class's execute2, which calls CommonUtils.warmUp
 * before handing off to BaseAccesser. The response text is passed on as is, or RESULT_FAIL when
 * there is none.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import java.util.HashMap;

/**
 * @ClassName: GroupSettingAccesser
 * 
 */
public final class GroupSettingAccesser extends BaseAccesser {

	final String accesserName = "GroupSettingAccesser";

	public GroupSettingAccesser() {
		super("http://member.service.example/index.php?app=group&act=gsetting");
	}

	/**
	 * Both values are sent as decimal strings; gid 12 with invite 1 sends gid=12 and invite=1.
	 * Only invite is included, so incontact is left out.
	 */
	public final void requestSetInvite(int gid, int invite) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", gid + "");
		map.put("invite", invite + "");
		// Goes through the overriding execute2 rather than super, so warmUp runs for these
		// requests too.
		execute2(new Object[] { map });
	}

	public final void requestSetInContact(int gid, int incontact) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", gid + "");
		// Mirrors requestSetInvite but sends incontact in place of invite.
		map.put("incontact", incontact + "");
		execute2(new Object[] { map });
	}

	@Override
	public final void execute2(Object... inputs) {
		CommonUtils.warmUp();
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
