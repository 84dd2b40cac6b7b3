/*
 * Holds a user's extended profile: place, school, work, money, gift count and post count. Friend,
 * group, fan, follow, gift and last-post data are kept as raw JSON strings. fromCursor and
 * toContentValues pair one column with each field by name, leaving out rowId when writing. extra
 * is created lazily, is only reached through its getter and setter, and has no column.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class UserDetail extends DbRecord implements Serializable {
    public int uid;
    public int jamId;
    public String address;
    public String background;
    public String edu;
    public String school;
    public String company;
    public String job;
    public String friendListJson;
    public String groupListJson;
    public String fansListJson;
    public String followListJson;
    public String giftJson;
    public int money;
    public int giftCount;
    public String lastBlogJson;
    public int blogs = 0;
    /**
     * Private and without a database column, so it never passes through fromCursor or
     * toContentValues.
     */
    private Contact extra = new Contact();
    public int blogBlack;

    /**
     * Recreates extra if it is null, so callers always get an object.
     */
    public final Contact getExtra() {
        if(null == extra)
            extra = new Contact();
        return extra;
    }

    /**
     * A null argument is ignored, so extra cannot be cleared this way.
     */
    public final void setExtra(Contact ct) {
        if(null != ct)
            extra = ct;
    }
    
    /**
     * A null cursor returns null; otherwise every column whose name is known is copied, and
     * unknown columns are ignored.
     */
    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        final int COUNT = cursor.getColumnCount();
        for (int i = 0; i < COUNT; i++) {
            String col = cursor.getColumnName(i);
            // "_id" is tested in a separate if and goes to rowId; it matches nothing in the chain
            // below.
            if (col.equals("_id")) {
                this.rowId = cursor.getInt(i);
            }
            if (col.equals("uid")) {
                this.uid = cursor.getInt(i);
            }
            else if (col.equals("jam_id")) {
                this.jamId = cursor.getInt(i);
            }
            else if (col.equals("address")) {
                this.address = cursor.getString(i);
            }
            else if (col.equals("background")) {
                this.background = cursor.getString(i);
            }
            else if (col.equals("edu")) {
                this.edu = cursor.getString(i);
            }
            else if (col.equals("school")) {
                this.school = cursor.getString(i);
            }
            else if (col.equals("company")) {
                this.company = cursor.getString(i);
            }
            else if (col.equals("job")) {
                this.job = cursor.getString(i);
            }
            else if (col.equals("money")) {
                this.money = cursor.getInt(i);
            }
            else if (col.equals("giftcount")) {
                this.giftCount = cursor.getInt(i);
            }
            else if (col.equals("giftjson")) {
                this.giftJson = cursor.getString(i);
            }
            else if (col.equals("followlistjson")) {
                this.followListJson = cursor.getString(i);
            }
            else if (col.equals("fanslistjson")) {
                this.fansListJson = cursor.getString(i);
            }
            else if (col.equals("friendlistjson")) {
                this.friendListJson = cursor.getString(i);
            }
            else if (col.equals("lastblogjson")) {
                this.lastBlogJson = cursor.getString(i);
            }
            else if (col.equals("blogs")) {
                this.blogs = cursor.getInt(i);
            }
            else if (col.equals("grouplistjson")) {
                this.groupListJson = cursor.getString(i);
            }
            else if (col.equals("blogblack")) {
                this.blogBlack = cursor.getInt(i);
            }
        }
        return (DbRecord) this;
    }

    /**
     * Column names mirror fromCursor, so a round trip restores every field except rowId and extra.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uid", this.uid);
        cv.put("jam_id", this.jamId);
        cv.put("address", this.address);
        cv.put("background", this.background);
        cv.put("edu", this.edu);
        cv.put("school", this.school);
        cv.put("company", this.company);
        cv.put("job", this.job);
        cv.put("money", this.money);
        cv.put("giftcount", this.giftCount);
        cv.put("giftjson", this.giftJson);
        cv.put("followlistjson", this.followListJson);
        cv.put("fanslistjson", this.fansListJson);
        cv.put("friendlistjson", this.friendListJson);
        cv.put("lastblogjson", this.lastBlogJson);
        cv.put("grouplistjson", this.groupListJson);
        cv.put("blogs", this.blogs);
        cv.put("blogblack", this.blogBlack);
        return cv;
    }
}
