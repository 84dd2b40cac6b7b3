/*
 * Fetches one page of users from whatever URL the constructor receives. requestPage saves the page
 * and sends it as p, and execute2 calls CommonUtils.warmUp first. When the status is 2600,
 * doInBackground turns each userlist entry into a Contact. A missing response, another status or a
 * missing array gives null. An empty array gives an empty list.
 */
package com.dordelix.accesser;

import com.dordelix.model.Contact;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserListAccesser extends BaseAccesser {

	final String accesserName = "GetUserListAccesser";

	public boolean isLoading = false;

	public int page;

	public UserListAccesser(String serverAddress) {
		super(serverAddress);
	}

	public final void requestPage(int page) {
		this.page = page;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("p", "" + page);
		// Goes through the overriding execute2, so warmUp runs before the request.
		execute2(new Object[] { map });
	}

	@Override
	public final void execute2(Object... inputs) {

		CommonUtils.warmUp();
		super.execute2(inputs);
	}

	@Override
	public final Object doInBackground(Object... params) {

		ArrayList<Contact> userList = new ArrayList<Contact>();
		String response = (String) super.doInBackground(params);

		if (response == null) {
			return null;
		}
		SafeJsonObject jsonObject = new SafeJsonObject(response);
		String status = jsonObject.getStringOr("status", "");
		// Any status other than 2600 gives null, so callers cannot tell a server error apart from
		// a missing response.
		if (status.equals("2600")) {
			SafeJsonArray jsonArray = jsonObject.getArray("userlist");
			if (jsonArray != null) {
				int size = jsonArray.size();
				for (int i = 0; i < size; i++) {
					Contact contact = new Contact();
					// Entries that are not objects are skipped, so the list can be shorter than
					// the array.
					SafeJsonObject jsonObject2 = jsonArray.getSafeObject(i);
					if (jsonObject2 != null) {
						contact.avatar = jsonObject2.getStringOr("face", "");
						contact.birthday = jsonObject2.getLong("birthday");
						contact.tag = jsonObject2.getStringOr("tag", "");
						contact.userName = jsonObject2.getStringOr("username", "");
						contact.userId = jsonObject2.getInt("uid");
						contact.sign = jsonObject2.getStringOr("sign", "");
						// sex, grade and pr fall back to 0 through getIntOr when they are missing.
						contact.sex = jsonObject2.getIntOr("sex", 0);
						contact.grade = jsonObject2.getIntOr("grade", 0);
						contact.permission = jsonObject2.getIntOr("pr", 0);
						userList.add(contact);
					}
				}
			}
			else{
				userList = null;
			}
		}else{
			userList = null;
		}

		return userList;
	}

	@Override
	public final void onPostExecute(Object result) {

		super.onPostExecute(result);

	}

}
