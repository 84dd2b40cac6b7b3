/*
 * Fetches a user's fan list and turns a reply with status "2404" into a MemberList of Contact
 * objects. loadFansList stores the uid in a field, and doInBackground later passes that field to
 * parseUserList as its mode flag, so both must run in that order on the same instance. In mode 0,
 * parsing also replaces the stored type-2 contacts. Any other status, or a null response, is
 * returned as received.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.Contact;
import com.dordelix.model.MemberList;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class GetFansListAccesser extends BaseAccesser {
	final String accesserName = "GetFansListAccesser";
	/**
	 * Set by loadFansList and passed to parseUserList as flag_1_myfans, not as a user id.
	 */
	int uid;

	public GetFansListAccesser() {
		super("http://member.service-host.example/index.php?app=contact&act=myfans");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void loadFansList(int uid) {
		this.uid = uid;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		if (ret != null) {
			String jsonStr = (String) ret;
			CommonUtils.warmUp();
			SafeJsonObject jsonObj = new SafeJsonObject(jsonStr);
			String statusCode = jsonObj.getStringOr("status", "");
			DordelixDatabase sqliteHelper = DordelixDatabase.getInstance();
			SQLiteDatabase db = sqliteHelper.getWritableDatabase();
			// Every contact saved in mode 0 is stored under this owner uid.
			int myuid = sqliteHelper.getOwnerUid(db);
			if (statusCode.equals("2404")) {
				MemberList rl = new MemberList();
				rl.total = 1;
				rl.members = parseUserList(sqliteHelper, db, myuid, this.uid, jsonObj,
						"fanslist");
				return rl;
			}
		}
		return ret;
	}

	public static ArrayList<Contact> parseUserList(DordelixDatabase sqliteHelper,
			SQLiteDatabase db, int userId, int flag_1_myfans, SafeJsonObject jsonObj, String key) {
		ArrayList<Contact> fansList = new ArrayList<Contact>();
		SafeJsonArray friendsArray = jsonObj.getArray(key);
		if (friendsArray != null) {
			if (friendsArray.equals("null") || friendsArray.equals("")) {
				return fansList;
			}
			int len = friendsArray.size();
			// Old type-2 rows are deleted only in mode 0 and only when at least one entry arrived,
			// so an empty reply keeps the cached fans.
			if (flag_1_myfans == 0) {
				if (len > 0) {
					sqliteHelper.removeContactsOfType(db, 2);
				}
			}
			for (int i = 0; i < len; i++) {
				SafeJsonObject empObj = friendsArray.getSafeObject(i);
				if (empObj != null) {
					Contact cc = new Contact();
					cc.userId = empObj.getIntOr("uid", 0);
					cc.nickname = empObj.getStringOr("username", "");
					cc.userName = sqliteHelper.getNicknameOrDefault(cc.userId,
							cc.nickname);
					cc.birthday = empObj.getLong("birthday");
					cc.sex = CommonUtils.parseIntSafe(empObj
							.getStringOr("sex", ""));
					cc.grade = CommonUtils.parseIntSafe(empObj.getStringOr(
							"grade", ""));
					cc.tag = empObj.getStringOr("tag", "");
					cc.sign = empObj.getStringOr("sign", "");
					cc.pinned = false;
					cc.userType = -1;
					cc.isFollow = CommonUtils.parseIntSafe(empObj
							.getStringOr("isfollow", ""));
					int isFriend = empObj.getIntOr("isfriends", 0);
					// The base flag is 2 when storing and 512 otherwise. Bit 4 is then added for
					// isfollow 1 and bit 1 for isfriends 1, so a stored fan with both set gets
					// 2|4|1 = 7.
					if (flag_1_myfans == 0) {
						cc.flags = 2;
					} else {
						cc.flags = 512;
					}
					if (cc.isFollow == 1) {
						cc.flags |= 4;
					}
					if (isFriend == 1) {
						cc.flags |= 1;
					}

					String face = empObj.getStringOr("face", "");
					// A missing, empty or literal "null" face is stored as the avatar marker "-1".
					if (face == null || face.equals("null") || face.equals("")) {
						cc.avatar = "-1";
					} else {
						cc.avatar = face;
					}
					cc.permission = CommonUtils.parseIntSafe(empObj.getStringOr(
							"pr", ""));

					if (flag_1_myfans == 0) {
						sqliteHelper.saveContactWith(db, cc, userId);
					}
					fansList.add(cc);
				}
			}
		}

		return fansList;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
