/*
 * Downloads the user's private groups, replaces the locally stored type-32 contacts with them, and
 * returns them ordered by SortKeyComparator. doInBackground checks the status and, only for
 * "2399", opens the writable database and passes it with the owner uid to parseGroupList. For any
 * other status the raw response string is returned unchanged. parseGroupList is static and takes
 * the parsed reply and the array key as arguments.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FriendComparator;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;

public final class PersonalGroupListAccesser extends BaseAccesser {
	 FriendComparator groupCache;
	 PinyinHelper pinyinHelper;
	 final String tag = "GetPersonalGroupListAccesser";

	 public PersonalGroupListAccesser() {
		super("https://member.service.example/index.php?app=contact&act=privategroup");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... args) {
		this.pinyinHelper = PinyinHelper.getInstance();
		this.groupCache = new FriendComparator();
		new ArrayList();
		Object response = super.doInBackground(args);
		new StringBuilder("dasdasd ").append((String) response);
		CommonUtils.warmUp();
		SafeJsonObject safeJsonObject = new SafeJsonObject((String) response);
		if (safeJsonObject.getStringOr("status", "").equals("2399")) {
			DordelixDatabase instance = DordelixDatabase
						.getInstance();
			SQLiteDatabase db = instance.getWritableDatabase();
			response = parseGroupList(instance, db, instance.getOwnerUid(db), safeJsonObject, "list");
		}
		return response;
	}

	public static ArrayList<Contact> parseGroupList(DordelixDatabase instance,
			SQLiteDatabase db, int ownerUid, SafeJsonObject safeJsonObject,String key) {
	   ArrayList<Contact>	contacts = new ArrayList<Contact>();
		PinyinHelper pinyinHelper = PinyinHelper.getInstance();
		SortKeyComparator comparator = new SortKeyComparator();
		Contact contact = null;
		SafeJsonArray	safeJsonArray = safeJsonObject.getArray(key);
		if(safeJsonArray==null)
			return contacts;
		// Stored private groups are cleared only when the new list is non-empty, so an empty reply
		// keeps the old ones.
		if (safeJsonArray.size() > 0)
			instance.removeContactsOfType(db, 32);
		for (int i = 0; i < safeJsonArray.size(); i++) {
			SafeJsonObject item = safeJsonArray.getSafeObject(i);
			if (item == null)
				continue;
			contact = new Contact();
			contact.userId = item.getIntOr("gid", 0);
			String str = item.getStringOr("gface", "");
			// A missing, empty or "null" gface is stored as "-1".
			if ((str == null) || (str.equals("null")) || (str.equals("")))
				contact.avatar = "-1";
			else
				contact.avatar = str;
			// user_type defaults to 3 here, not the 0 used by the other group parsers.
			contact.userType = item
					.getIntOr("user_type", 3);
			contact.userName = item.getStringOr("gname","");
			contact.groupInfo = item.getStringOr("ginfo", "");
			contact.memberCount = item.getInt("members");
			// Flags is exactly 32, the same type that was removed from the database above.
			contact.flags = 32;
			contact.sortLetter = pinyinHelper.toPinyin(contact.userName).toUpperCase();
			contact.memberCount = item.getInt("members");
			contacts.add(contact);
			// The list is re-sorted after each add, so it is returned in comparator order, while
			// the saves still happen in reply order.
			Collections.sort(contacts, comparator);
			instance.saveContactWith(db,
					contact, ownerUid);
		}
		return contacts;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
