/*
 * Requests a profile with uid 0 and parses it in onPostExecute. When the status is 2000,
 * DiaryActivity.parseUserProfile turns the userinfo object into a UserInfo. Otherwise listeners
 * receive null.
 */
package com.dordelix.accesser;

import com.dordelix.model.UserInfo;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class UserInfoAccesser extends BaseAccesser {

	final String accesserName = "GetUserInfoAccesser";

	public UserInfoAccesser() {
		super("http://member.service.example/index.php?app=index&act=getuserinfo");
	}

	public final void requestUserInfo() {

		HashMap<String, String> map = new HashMap<String, String>();
		// uid is always sent as "0"; this method takes no other parameter.
		map.put("uid", "0");
		super.execute2(new Object[] { map });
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
		UserInfo userInfo = null;
		if (result != null) {
			String response = (String) result;
			SafeJsonObject jsonObject = new SafeJsonObject(response);
			String status = jsonObject.getStringOr("status", "");
			if ("2000".equals(status)) {
				// Passes null as the first argument and the userinfo object, which may be absent,
				// as the second.
				userInfo = DiaryActivity.parseUserProfile(null, jsonObject.getObject("userinfo"));
			}
		}
		super.onPostExecute(userInfo);
	}

}
