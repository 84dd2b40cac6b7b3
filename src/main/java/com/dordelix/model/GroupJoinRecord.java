/*
 * Maps a group-join row to fields. fromCursor reads columns by name from a non-null cursor and
 * ignores unknown names, and toContentValues writes every field except rowId.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class GroupJoinRecord extends DbRecord {
    public int groupId;
    public String userName;
    public int userId;
    public int dateline;
    public int type;

    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        final int COUNT = cursor.getColumnCount();
        for (int i = 0; i < COUNT; i++) {
            String col = cursor.getColumnName(i);
            if (col.equals("_id")) {
                this.rowId = cursor.getInt(i);
            }
            else if (col.equals("bid")) {
                this.groupId = cursor.getInt(i);
            }
            else if (col.equals("uname")) {
                this.userName = cursor.getString(i);
            }
            else if (col.equals("uid")) {
                this.userId = cursor.getInt(i);
            }
            else if (col.equals("dateline")) {
                this.dateline = cursor.getInt(i);
            }
            else if (col.equals("type")) {
                this.type = cursor.getInt(i);
            }
        }
        return this;
    }

    /**
     * Uses the same column names as fromCursor, so a round trip keeps every field except rowId.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("bid", groupId);
        cv.put("uname", userName);
        cv.put("uid", userId);
        cv.put("dateline", dateline);
        cv.put("type", type);
        return cv;
    }
}
