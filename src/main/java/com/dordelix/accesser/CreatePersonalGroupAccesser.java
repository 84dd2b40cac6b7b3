package com.dordelix.accesser;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.ListResult;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonObject;

/**
 * Creates a private group, saves it as a local contact on status 2420, and converts the reply into
 * a ListResult for the base onPostExecute. Callers set privacyLevel before running. doInBackground
 * stores it in the contact's memberCount, and onPostExecute copies it into pageIndex.
 * doInBackground returns the raw string, so the JSON is parsed again in onPostExecute.
 */
public final class CreatePersonalGroupAccesser extends BaseAccesser {
	
	final String accesserName = "CreatePersonalGroupAccesser";

	public CreatePersonalGroupAccesser() {
		super("http://member.service.example/index.php?app=group&act=createprivacy");
	}
	
	/**
	 * Set before execute2 and leave it unchanged until onPostExecute, since both steps read it.
	 */
	public int privacyLevel = 0;
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		Object result = super.doInBackground(params);
		
		if (null != result) {
			SafeJsonObject json = new SafeJsonObject((String) result);
			String statusCode = json.getStringOr("status", "");
			
			if (statusCode.equals("2420")) { //如果成功,保存联系人
				Contact group = new Contact();
				group.avatar = json.getStringOr("gface", "");
				group.userName = json.getStringOr("gname", "");
				group.userId = json.getInt("gid");
				group.memberCount = privacyLevel;
				// The name and avatar come from the reply here, unlike CreateGroupAccesser, which
				// uses a caller-supplied name.
				group.flags = 32;

				DordelixDatabase db = DordelixDatabase.getInstance();
				db.saveContactWith(db.getWritableDatabase(), group, db.myUid);
			}
		}
		
		return result;
	}

	@Override
	public final void onPostExecute(Object result) {
		// With no reply, null is forwarded instead of a ListResult, so callers receive either
		// type.
		if (null == result) { // 请检查网络或服务器
			super.onPostExecute(result);
			return;
		}
		
		ListResult res = new ListResult();
		SafeJsonObject json = new SafeJsonObject((String) result);
		String statusCode = json.getStringOr("status", "");
		// ListResult fields are reused on success: total holds the group id, title2 the name,
		// summary the avatar url and pageIndex the privacy level.
		if ("2420".equals(statusCode)) {
			res.total = json.getInt("gid");
			res.title2 = json.getStringOr("gname", "");
			res.summary = json.getStringOr("gface", "");
			res.pageIndex = privacyLevel;
			res.success = true;
		} else if ("5420".equals(statusCode)) {
			// gnums fills the placeholder of max_private_group_msg; for example, 5 is formatted
			// into the text. success is not set on this path.
			int groupCount = json.getInt("gnums");
			res.message = String.format(MyApp.getAppContext().getResources()
					.getString(R.string.max_private_group_msg), groupCount);
		} else {
			// Any other status, including a missing one, takes its message from StatusCodeManager.
			res.message = StatusCodeManager.getInstance().getErrorMessage(statusCode);
		}
		super.onPostExecute(res);
	}
}
