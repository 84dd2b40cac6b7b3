/*
 * Fetches the blacklist for a given level and replaces the locally stored rows of one flag with
 * it. fetchBlacklist posts the level through BaseAccesser. doInBackground parses the reply and,
 * only when status equals 2510, deletes the rows with blacklistFlag for db.myUid. It then inserts
 * one row per entry and returns them in an ItemList for observers.
 */
package com.dordelix.accesser;

import java.util.HashMap;

import com.dordelix.model.ItemList;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import android.database.sqlite.SQLiteDatabase;

/**
 * Get Blacklist
 *
 */
public final class GetBlacklistAccesser extends BaseAccesser {

    final String tag = "DiaryBlackAccesser";
    int level;
    /**
     * Flag stored on each saved row and used to choose which rows are deleted. It is read here but
     * not assigned in this class, so it is 0 unless set from outside before fetching.
     */
    public int blacklistFlag;

    public GetBlacklistAccesser() {
        super("http://member.app.example/index.php?app=blog&act=getblack");
    }

    public final void fetchBlacklist(int level) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("level", new StringBuilder(String.valueOf(level)).toString());
        // Kept on the instance as well as being sent as the level field.
        this.level = level;

        super.execute2(new Object[]{map});
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        String json = (String) super.doInBackground(params);

        // A null response, or any status other than 2510, returns a new ItemList without touching
        // the database. On 2510, success is set before parsing, so a missing or empty array still
        // clears the stored rows and reports success.
        ItemList itemList = new ItemList();
        if (json != null) {
            SafeJsonObject jobj = new SafeJsonObject(json);
            String status = jobj.getStringOr("status", "");
            if ("2510".equals(status)) {
                itemList.success = true;
                DordelixDatabase db = DordelixDatabase.getInstance();
                SQLiteDatabase sqldb = db.getWritableDatabase();
                db.deleteBlackListByType(sqldb, this.blacklistFlag, db.myUid);
                SafeJsonArray jarray = jobj.getArray("blacklist");
                if (jarray != null) {
                    int size = jarray.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            SafeJsonObject jobjSub = jarray.getSafeObject(i);
                            if (jobjSub != null) {
                                Contact item = new Contact();
                                // Missing fields fall back to uid 0, empty strings, sex 2, and
                                // grade and pr 0. Rows are saved under db.myUid, not under an
                                // owner id looked up from the database.
                                item.userId = jobjSub.getIntOr("uid", 0);
                                item.userName = jobjSub.getStringOr("username", "");
                                item.birthday = jobjSub.getLong("birthday");
                                item.sex = jobjSub.getIntOr("sex", 2);
                                item.grade = jobjSub.getIntOr("grade", 0);
                                item.flags = 0;
                                item.pinned = false;
                                item.avatar = jobjSub.getStringOr("face", "");
                                item.permission = jobjSub.getIntOr("pr", 0);
                                item.tag = jobjSub.getStringOr("tag", "");
                                item.flags = this.blacklistFlag;
                                itemList.entries.add(item);
                                item.rowId = (int) db.saveBlackList(sqldb, item, db.myUid);
                            }
                        }
                    }

                }
            }
        }
        return itemList;
    }

    @Override
    public final void onPostExecute(Object json) {
        super.onPostExecute(json);
    }

}
