/*
 * Maps a reply row to and from database columns. fromCursor matches each column by name and
 * ignores names it does not know; toContentValues writes every field except rowId.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class CommentReply extends DbRecord {
    public String uname;
    public int bid;
    public int rid;
    public int touid;
    public int uid;
    public String toUsername;

    public int dateline;
    public String rcontent;
    public int type;

    /**
     * The cursor must be non-null and on a row, because values are read from its current position.
     */
    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        final int COUNT = cursor.getColumnCount();
        for (int i = 0; i < COUNT; i++) {
            String col = cursor.getColumnName(i);
            if (col.equals("_id")) {
                this.rowId = cursor.getInt(i);
            }
            else if (col.equals("uname")) {
                this.uname = cursor.getString(i);
            }
            else if (col.equals("bid")) {
                this.bid = cursor.getInt(i);
            }
            else if (col.equals("rid")) {
                this.rid = cursor.getInt(i);
            }
            else if (col.equals("touid")) {
                this.touid = cursor.getInt(i);
            }
            else if (col.equals("uid")) {
                this.uid = cursor.getInt(i);
            }
            else if (col.equals("tousername")) {
                this.toUsername = cursor.getString(i);
            }
            else if (col.equals("dateline")) {
                this.dateline = cursor.getInt(i);
            }
            else if (col.equals("rcontent")) {
                this.rcontent = cursor.getString(i);
            }
            else if (col.equals("type")) {
                this.type = cursor.getInt(i);
            }
        }
        return this;
    }

    /**
     * Uses the same column names that fromCursor reads, so a round trip restores every field
     * except rowId, which is not written.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uname", uname);
        cv.put("bid", bid);
        cv.put("rid", rid);
        cv.put("touid", touid);
        cv.put("uid", uid);
        cv.put("tousername", toUsername);
        cv.put("dateline", dateline);
        cv.put("rcontent", rcontent);
        cv.put("type", type);
        return cv;
    }

}
