/*
 * Fetches the users near a given group and turns the userlist array into Contact entries, each
 * with a sort letter. For any non-null response the result becomes a list. That list is empty
 * unless the status is "2480", so callers never receive the raw text in this case.
 */
package com.dordelix.accesser;

import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class NearbyPeopleAccesser extends BaseAccesser {
	final String tag = "GetNearbyPeopleAccesser";

	public NearbyPeopleAccesser() {
		super("https://member.service.example/index.php?app=group&act=nearuser");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void requestPeople(int gid) {
		HashMap params = new HashMap();
		params.put("gid", new StringBuilder().append(gid).toString());
		super.execute2(new Object[] { params });
	}

	@Override
	public final Object doInBackground(Object... args) {
		Object response = super.doInBackground(args);
		if (response != null) {
			ArrayList contacts = new ArrayList();
			SafeJsonObject safeJsonObject = new SafeJsonObject(
					(String) response);
			String status = safeJsonObject.getStringOr("status", "");
			PinyinHelper pinyinHelper = PinyinHelper.getInstance();
			if ("2480".equals(status)) {
				SafeJsonArray safeJsonArray = safeJsonObject.getArray("userlist");

				if ((safeJsonArray != null) && (!safeJsonArray.equals(""))) {
					int count = safeJsonArray.size();
					for (int j = 0; j < count; j++) {
						SafeJsonObject item = safeJsonArray.getSafeObject(j);
						if (item == null
								|| item.equals(""))
							continue;
						Contact contact = new Contact();
						contact.userName = item.getStringOr(
								"username", "");
					    // pinned is set to false explicitly for every nearby user.
					    contact.pinned = false;
						contact.userId = item.getInt("uid");
						contact.avatar = item.getStringOr("face", "");
						// sortLetter holds the upper-cased toPinyin output for the whole username,
						// not only its first letter.
						contact.sortLetter = pinyinHelper.toPinyin(contact.userName).toUpperCase();
						contacts.add(contact);
					}
				}

			}
			response = contacts;
		}
		return response;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
