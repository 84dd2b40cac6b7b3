/*
 * Sends a group-creation request through the file-sending base class and, on status 2420, saves
 * the group as a local contact under the current user's uid. The name comes from the static
 * groupName, which callers set before execute2. execute2 copies it into an instance field, so the
 * background step uses the value captured at start even if groupName changes meanwhile.
 */
package com.dordelix.accesser;

import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

/**
 * Create a group and save it to the local contacts.
 *
 */
public final class CreateGroupAccesser extends BaseSendFileAccesser {

	final String accesserName = "CreateGroupAccesser";

	public CreateGroupAccesser() {
		super("http://member.service.example/index.php?app=group&act=creategroup");
	}
	
	/**
	 * Shared by all instances. It must be set before execute2, since it is read only at that
	 * moment.
	 */
	public static String groupName;
	
	private String pendingGroupName;
	
	@Override
	public final void execute2(Object ... params) {
		pendingGroupName = groupName;
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		if (null != result) {
			CommonUtils.warmUp();
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			
			// On 2420 the contact takes its avatar from face, its id from gid, the captured name,
			// flags 8 and userType 1. Other statuses save nothing.
			if (statusCode.equals("2420")) {
				Contact group = new Contact();
				group.avatar = json.getStringOr("face", "");
				group.userId = json.getInt("gid");
				group.userName = pendingGroupName;
				group.flags = 8;
				group.userType = 1;
				
				DordelixDatabase db = DordelixDatabase.getInstance();
				db.saveContactWith(db.getWritableDatabase(), group, DordelixDatabase.getInstance().myUid);
			}
		}
		return result;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		// A null result means no reply: clearState runs only in this branch, and null is
		// forwarded.
		if (null == result) { // 请检查网络或服务器
			CommonUtils.clearState();
			super.onPostExecute(null);
		} else {
			super.onPostExecute((String) result);
		}
	}
	
}
