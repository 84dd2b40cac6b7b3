/*
 * Stores a group whose flat database row is spread over nested objects: detail, owner and
 * permissions. fromCursor and toContentValues both call the four lazy getters first, so those
 * objects exist before any column is copied into them or out of them. Columns are paired by name
 * in both directions. extra is only reached through getExtra and setExtra, and it has no column.
 * Member and last-post data are kept as raw JSON strings.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class GroupInfo extends DbRecord implements Serializable {
    public int groupId;
    public int isJoin;
    public GroupDetail detail = new GroupDetail();
    public UserInfo owner = new UserInfo();
    /**
     * Private and without a database column, so it is neither read by fromCursor nor written by
     * toContentValues.
     */
    private Contact extra = new Contact();
    public String memberListJson;
    public GroupPermissions permissions = new GroupPermissions();
    public String lastBlogJson;
    
    /**
     * Each lazy getter recreates its object if a caller set it to null, so the result is never
     * null.
     */
    public final GroupDetail getDetail() {
        if(null == detail)
            detail = new GroupDetail();
        return detail;
    }

    public final GroupPermissions getPermissions() {
        if(null == permissions)
            permissions = new GroupPermissions();
        return permissions;
    }

    public final UserInfo getOwner() {
        if(null == owner)
            owner = new UserInfo();
        return owner;
    }
    
    public final Contact getExtra() {
        if(null == extra)
            extra = new Contact();
        return extra;
    }

    /**
     * A null argument is ignored, so extra cannot be cleared through this setter.
     */
    public final void setExtra(Contact ct) {
        if(null != ct)
            extra = ct;
    }
    
    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        if (null == cursor)
            return null;
        // These calls are made only for their side effect: the loop below writes straight into
        // detail, owner and permissions, which would throw NullPointerException if any were null.
        this.getDetail();
        this.getExtra();
        this.getOwner();
        this.getPermissions();
        
        final int COUNT = cursor.getColumnCount();
        for (int i = 0; i < COUNT; i++) {
            String col = cursor.getColumnName(i);
            // "_id" is tested in a separate if and goes to rowId; it then matches nothing in the
            // else chain below.
            if (col.equals("_id")) {
                this.rowId = cursor.getInt(i);
            }
            if (col.equals("gid")) {
                this.groupId = cursor.getInt(i);
            }
            else if (col.equals("background")) {
                this.detail.background = cursor.getString(i);
            }
            else if (col.equals("blogs")) {
                this.detail.blogs = cursor.getInt(i);
            }
            else if (col.equals("dateline")) {
                this.detail.dateline = cursor.getString(i);
            }
            else if (col.equals("gtype")) {
                this.detail.groupType = cursor.getString(i);
            }
            else if (col.equals("uid")) {
                this.owner.uid = cursor.getInt(i);
            }
            else if (col.equals("jam_id")) {
                this.owner.jamId = cursor.getInt(i);
            }
            else if (col.equals("uname")) {
                this.owner.username = cursor.getString(i);
            }
            else if (col.equals("birthday")) {
                // Birthday is read as a long, which matches the long value toContentValues writes.
                this.owner.birthday =  cursor.getLong(i);
            }
            else if (col.equals("sex")) {
                this.owner.sex = cursor.getInt(i);
            }
            else if (col.equals("grade")) {
                this.owner.grade = cursor.getInt(i);
            }
            else if (col.equals("pr")) {
                this.owner.pr = cursor.getInt(i);
            }
            else if (col.equals("face")) {
                this.owner.face = cursor.getString(i);
            }
            else if (col.equals("memlistjson")) {
                this.memberListJson = cursor.getString(i);
            }
            else if (col.equals("lastblogjson")) {
                this.lastBlogJson = cursor.getString(i);
            }
            else if (col.equals("showmember")) {
                this.permissions.showMember = cursor.getInt(i);
            }
            else if (col.equals("invite")) {
                this.permissions.invite = cursor.getInt(i);
            }
            else if (col.equals("showblog")) {
                this.permissions.showBlog = cursor.getInt(i);
            }
            else if (col.equals("postblog")) {
                this.permissions.postBlog = cursor.getInt(i);
            }
            else if(col.equals("isjoin")){
            	this.isJoin = cursor.getInt(i);
            }
        }
        return (DbRecord) this;
    }

    /**
     * Writes every persisted field except rowId; the getters are called first so that reading the
     * nested fields cannot hit a null.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        this.getDetail();
        this.getExtra();
        this.getOwner();
        this.getPermissions();
        cv.put("gid", this.groupId);
        cv.put("background", this.detail.background);
        cv.put("blogs", this.detail.blogs);
        cv.put("dateline", this.detail.dateline);
        cv.put("gtype", this.detail.groupType);
        cv.put("uid", this.owner.uid);
        cv.put("jam_id", this.owner.jamId);
        cv.put("uname", this.owner.username);
        cv.put("birthday", this.owner.birthday);
        cv.put("sex", this.owner.sex);
        cv.put("grade", this.owner.grade);
        cv.put("pr", this.owner.pr);
        cv.put("face", this.owner.face);
        cv.put("memlistjson", this.memberListJson);
        cv.put("showmember", this.permissions.showMember);
        cv.put("invite", this.permissions.invite);
        cv.put("showblog", this.permissions.showBlog);
        cv.put("postblog", this.permissions.postBlog);
        cv.put("lastblogjson", this.lastBlogJson);
        cv.put("isjoin", this.isJoin);
        return cv;
    }
    
}
