/*
 * Fetches blacklist entries from the server and replaces the locally stored rows of one flag with
 * them. fetch posts an empty field map, to which BaseAccesser adds authcode and jamv.
 * doInBackground parses the reply and, only when status equals 2404, hands the JSON to
 * saveBlacklist, which writes the rows during the same call. Observers then receive the resulting
 * ItemList.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ItemList;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * Get black-list
 *
 */
public final class BlacklistAccesser extends BaseAccesser {

    final String tag = "BindEmailAccesser";

    public BlacklistAccesser() {
        super("http://member.app.example/index.php?app=contact&act=blacklist");
    }

    public final void fetch() {
        super.execute2(new HashMap<String, String>());
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        String response = (String) super.doInBackground(params);

        // A null response, or any status other than 2404, returns a new ItemList without touching
        // the database.
        ItemList itemList = new ItemList();
        if (response == null) {
            return itemList;
        }

        SafeJsonObject jobj = new SafeJsonObject(response);
        String status = jobj.getStringOr("status", "");
        if (!"2404".equals(status)) {
            return itemList;
        }

        DordelixDatabase db = DordelixDatabase.getInstance();
        SQLiteDatabase sqldb = db.getWritableDatabase();
        int mine = db.getOwnerUid(sqldb);
        itemList = saveBlacklist(db, sqldb, mine, jobj, "blacklist", 64);
        return itemList;
    }

    /**
     * Public and static, so any array key can be stored under any flag; this class uses key
     * blacklist with flag 64. Existing rows of that flag for owner mine are deleted first, so the
     * stored rows mirror the reply. A missing or empty array still clears them and returns a
     * successful empty list.
     */
    public static ItemList saveBlacklist(DordelixDatabase db, SQLiteDatabase sqldb, int mine, SafeJsonObject jobj,
                                         String jsonObj, int flag) {
        ItemList itemList;
        itemList = new ItemList();
        itemList.success = true;

        db.deleteBlackListByType(sqldb, flag, mine);
        SafeJsonArray jarray = jobj.getArray(jsonObj);
        if (jarray == null) {
            return itemList;
        }
        int size = jarray.size();
        if (size <= 0) {
            return itemList;
        }
        for (int i = 0; i < size; i++) {
            SafeJsonObject jobjSub = jarray.getSafeObject(i);
            if (jobjSub != null) {
                Contact item = new Contact();
                // Missing fields fall back to defaults: uid 0, empty strings, sex 2, and grade and
                // pr 0.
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
                item.flags = flag;

                itemList.entries.add(item);
                // Each entry is added to the list and stored, and the long row id from
                // saveBlackList is narrowed to int.
                item.rowId = (int) db.saveBlackList(sqldb, item, mine);
            }
        }

        return itemList;
    }

    @Override
    public final void onPostExecute(Object json) {
        super.onPostExecute(json);
    }

}
