/*
 * Represents one group message: sender, group, content, location, status and time. The row is
 * flat, so four fields of memberProfile (sex, birthday, grade, pr) are stored as top-level
 * columns, and every access goes through getMemberProfile, which recreates the profile if it is
 * null. attachment and photoInfo have no columns and are lost on a database round trip. The second
 * constructor only presets type.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class GroupMessage extends DbRecord implements Serializable {

    public long mwsId;
    /** 来自名称 */
    public String uname;
    /** 访问 UID */
    public int uid;
    public int bid;
    public int gtype;
    /** 群ID */
    public int gid;
    /** 群名字 */
    public String gname;
    public String ginfo;
    /** 消息地点 */
    public String glocation;
    /** 内容 */
    public String content;
    /** 文章标识ID */
    public String apid;
    /** 头像 */
    public String face;
    public int members;  
    /** 消息时间 */
    public int time;
    public int type;
    /** 消息状态 */
    public int status = 0;
    // 是否为管理员
    public int isAdmin;

    /**
     * Not written by toContentValues and not read by fromCursor, so it does not survive storage.
     */
    public VisitorRecord attachment;

    public GiftRecord photoInfo;
    
    public UserInfo memberProfile = new UserInfo(); 

    /**
     * Recreates the profile if it is null, so both mapping methods can write to it without a
     * check.
     */
    public final UserInfo getMemberProfile() {
        if(null == memberProfile)
            memberProfile = new UserInfo();
        return memberProfile;
    }
    public GroupMessage() {
        super();
    }

    /**
     * Presets only type; every other field keeps its default, and status stays 0.
     */
    public GroupMessage(int mtype) {
        super();
        type = mtype;
    }

    /**
     * Writes every column field except rowId; mwsId goes out as a long and is read back with
     * getLong.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("mwsid", mwsId);
        cv.put("uid", uid);
        cv.put("bid", bid);

        cv.put("uname", uname);
        cv.put("gname", gname);
        cv.put("gid", gid);
        cv.put("ginfo", ginfo);

        cv.put("glocation", glocation);
        cv.put("content", content);
        cv.put("apid", apid);
        cv.put("face", face);

        cv.put("type", type);
        cv.put("status", status);
        cv.put("gtype", gtype);
        cv.put("isadmin", isAdmin);

        cv.put("time", time);

        cv.put("members", members);

        // Only these four profile fields are stored; any other UserInfo fields are not persisted.
        cv.put("sex", getMemberProfile().sex);
        cv.put("birthday", getMemberProfile().birthday);
        cv.put("grade", getMemberProfile().grade);
        cv.put("pr", getMemberProfile().pr);

        return cv;
    }

    /**
     * Needs a non-null cursor on a row. Profile columns are written through getMemberProfile, so a
     * null profile is recreated before it is filled.
     */
    @Override
    public final DbRecord fromCursor(Cursor cursor) {

        final int COUNT = cursor.getColumnCount();
        for (int i = 0; i < COUNT; i++) {
            String col = cursor.getColumnName(i);
            if (col.equals("_id")) {
                this.rowId = cursor.getInt(i);
            }
            else if (col.equals("mwsid")) {
                this.mwsId = cursor.getLong(i);
            }
            else if (col.equals("uid")) {
                this.uid = cursor.getInt(i);
            }
            else if (col.equals("bid")) {
                this.bid = cursor.getInt(i);
            }
            else if (col.equals("uname")) {
                this.uname = cursor.getString(i);
            }
            else if (col.equals("gid")) {
                this.gid = cursor.getInt(i);
            }
            else if (col.equals("gname")) {
                this.gname = cursor.getString(i);
            }
            else if (col.equals("content")) {
                this.content = cursor.getString(i);
            }
            else if (col.equals("ginfo")) {
                this.ginfo = cursor.getString(i);
            }
            else if (col.equals("glocation")) {
                this.glocation = cursor.getString(i);
            }
            else if (col.equals("apid")) {
                this.apid = cursor.getString(i);
            }
            else if (col.equals("face")) {
                this.face = cursor.getString(i);
            }
            else if (col.equals("type")) {
                this.type = cursor.getInt(i);
            }
            else if (col.equals("status")) {
                this.status = cursor.getInt(i);
            }
            else if (col.equals("time")) {
                this.time = cursor.getInt(i);
            }
            else if (col.equals("gtype")) {
                this.gtype = cursor.getInt(i);
            }
            else if (col.equals("isadmin")) {
                this.isAdmin = cursor.getInt(i);
            }
            else if (col.equals("members")) {
                this.members = cursor.getInt(i);
            }
            else if (col.equals("sex")) {
                this.getMemberProfile().sex = cursor.getInt(i);
            }
            else if (col.equals("birthday")) {
                this.getMemberProfile().birthday = cursor.getLong(i);
            }
            else if (col.equals("grade")) {
                this.getMemberProfile().grade = cursor.getInt(i);
            }
            else if (col.equals("pr")) {
                this.getMemberProfile().pr = cursor.getInt(i);
            }
        }
        return (DbRecord) this;
    }

}
