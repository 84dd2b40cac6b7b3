/*
 * Downloads the current user's friend list and, on status "2401", returns it as Contact objects
 * sorted by SortKeyComparator, after rewriting the stored type-1 contacts. The static
 * parseFriendList does both the storage and the sorting, with its own PinyinHelper and comparator.
 * Other statuses, or a null response, are returned unchanged.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class GetFriendsListAccesser extends BaseAccesser {
	final String accesserName = "GetFriendsListAccesser";
	SortKeyComparator friendSorter;
	PinyinHelper friendStore;

	public GetFriendsListAccesser() {
		super("http://member.service-host.example/index.php?app=contact&act=myfriends");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void loadFriends() {
		HashMap<String, String> params = new HashMap<String, String>();
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		friendStore = PinyinHelper.getInstance();
		friendSorter = new SortKeyComparator();
		Object ret = super.doInBackground(params);
		if (ret != null) {
			String jsonStr = (String) ret;
			CommonUtils.warmUp();
			SafeJsonObject jsonObj = new SafeJsonObject(jsonStr);
			String statusCode = jsonObj.getStringOr("status", "");
			DordelixDatabase sqliteHelper = DordelixDatabase.getInstance();
			SQLiteDatabase db = sqliteHelper.getWritableDatabase();
			// Each parsed friend is saved under this owner uid.
			int myuid = sqliteHelper.getOwnerUid(db);
			if (statusCode.equals("2401")) {
				return parseFriendList(sqliteHelper, db, myuid, jsonObj,
						"friendlist");
			}
		}
		return ret;
	}

	public static ArrayList<Contact> parseFriendList(
			DordelixDatabase sqliteHelper, SQLiteDatabase db, int userId,
			SafeJsonObject jsonObj, String key) {
		ArrayList<Contact> friendsList = new ArrayList<Contact>();
		PinyinHelper wordStore = PinyinHelper.getInstance();
		SortKeyComparator keySort = new SortKeyComparator();

		SafeJsonArray friendsArray = jsonObj.getArray(key);
		if (friendsArray != null) {
			int len = friendsArray.size();
			// len is never negative, so whenever the array is present all type-1 contacts are
			// deleted first, even if the new list is empty and nothing replaces them.
			if (len >= 0) {
				sqliteHelper.removeContactsOfType(db, 1);
			}
			for (int i = 0; i < len; i++) {
				// Reads entries with getObject, while the fan and follow parsers call
				// getSafeObject.
				SafeJsonObject contact = friendsArray.getObject(i);
				if (contact != null) {
					Contact cc = new Contact();
					cc.userId = contact.getIntOr("uid", 0);
					cc.nickname = contact.getStringOr("username", "");
					cc.userName = sqliteHelper.getNicknameOrDefault(cc.userId,
							cc.nickname);
					cc.birthday = contact.getLong("birthday");
					cc.sex = contact.getInt("sex");
					cc.tag = contact.getStringOr("tag", "");
					cc.grade = contact.getInt("grade");
					cc.sign = contact.getStringOr("sign", "");
					cc.isFollow = contact.getInt("isfollow");
					cc.flags = 1;
					cc.pinned = false;
					String face = contact.getStringOr("face", "");
					if (face == null || face.equals("null") || face.equals("")) {
						cc.avatar = "-1";
					} else {
						cc.avatar = face;
					}
					cc.permission = CommonUtils.parseIntSafe(contact
							.getStringOr("pr", ""));
					// sortLetter is assigned only after this save call, so it is not yet set when
					// the row is written.
					sqliteHelper.saveContactWith(db, cc, userId);
					cc.flags = 1;
					// The sort key is the upper-cased pinyin of the display name that
					// getNicknameOrDefault returned.
					cc.sortLetter = wordStore.toPinyin(cc.userName).toUpperCase();
					friendsList.add(cc);
					// The list is re-sorted after each added contact, so it is in keySort order
					// when returned.
					Collections.sort(friendsList, keySort);
				}
			}
		}

		return friendsList;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
