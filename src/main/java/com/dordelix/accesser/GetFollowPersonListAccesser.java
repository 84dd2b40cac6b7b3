/*
 * Fetches the list of users someone follows and, on status "2404", wraps the parsed contacts in a
 * MemberList with total 0. loadFollowList stores the uid in a field that doInBackground later
 * passes to parseUserList as its mode flag, so it must be called first on the same instance. In
 * mode 0 the stored type-4 contacts are replaced by the new ones; any other mode only builds the
 * list.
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

public final class GetFollowPersonListAccesser extends BaseAccesser {
	final String accesserName = "GetFollowPersonListAccesser";
	int uid = 0;

	public GetFollowPersonListAccesser() {
		super("http://member.service-host.example/index.php?app=contact&act=myfollow");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void loadFollowList(int uid) {
		this.uid = uid;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		if (ret != null) {
			SafeJsonObject jsonObj = new SafeJsonObject((String) ret);
			String statusCode = jsonObj.getStringOr("status", "");
			DordelixDatabase sqliteHelper = DordelixDatabase.getInstance();
			SQLiteDatabase db = sqliteHelper.getWritableDatabase();
			// Each contact saved in mode 0 is stored under this owner uid.
			int myuid = sqliteHelper.getOwnerUid(db);

			if (statusCode.equals("2404")) {
				MemberList rl = new MemberList();
				rl.total = 0;
				rl.members = parseUserList(sqliteHelper, db, myuid, this.uid, jsonObj,
						"followlist");
				return rl;
			}
		}
		return ret;
	}

	public static ArrayList<Contact> parseUserList(DordelixDatabase sqliteHelper,
			SQLiteDatabase db, int userId, int flag_1_myfollow, SafeJsonObject jsonObj, String key) {
		ArrayList<Contact> followList = new ArrayList<Contact>();
		SafeJsonArray friendsArray = jsonObj.getArray(key);
		if (friendsArray != null) {
			if (friendsArray.equals("null") || friendsArray.equals("")) {
				return followList;
			}
			int len = friendsArray.size();
			// Type-4 rows are cleared only in mode 0 and only when at least one entry came back,
			// so an empty list leaves the cache intact.
			if (flag_1_myfollow == 0) {
				if (len > 0) {
					sqliteHelper.removeContactsOfType(db, 4);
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
					// Unlike the fan parser, isfollow is read with getInt instead of being parsed
					// from a string.
					cc.isFollow = empObj.getInt("isfollow");
					// Mode 0 always sets flag 4. In other modes, 4 marks an entry with isfollow 1
					// and 512 marks the rest, so isfollow 0 in mode 7 gives 512.
					if (flag_1_myfollow == 0) {
						cc.flags = 4;
					} else if (cc.isFollow == 1) {
						cc.flags = 4;
					} else {
						cc.flags = 512;
					}
					cc.tag = empObj.getStringOr("tag", "");
					cc.sign = empObj.getStringOr("sign", "");
					cc.pinned = false;
					cc.userType = -1;
					String face = empObj.getStringOr("face", "");
					// An empty, missing or "null" face becomes avatar "-1".
					if (face == null || face.equals("null") || face.equals("")) {
						cc.avatar = "-1";
					} else {
						cc.avatar = face;
					}
					cc.permission = CommonUtils.parseIntSafe(empObj.getStringOr(
							"pr", ""));

					// Only mode 0 persists the contact; the list is returned in every mode.
					if (flag_1_myfollow == 0) {
						sqliteHelper.saveContactWith(db, cc, userId);
					}
					followList.add(cc);
				}
			}
		}

		return followList;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
