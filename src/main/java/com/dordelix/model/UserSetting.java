/*
 * Maps one settings row to and from the database. fromCursor copies each known column by name into
 * its field, and toContentValues writes the same column names back. The constructor sets defaults
 * that stay in place for any column the cursor lacks, so a record is constructed first and then
 * filled with fromCursor. Boolean settings are stored as 1 and 0, while counts, fw values and temp
 * chat values are copied as plain ints and strings.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class UserSetting extends DbRecord {
	/**
	 * Each boolean setting is stored as 1 or 0 and is read back as true only for 1.
	 */
	public boolean userMsg;
	public boolean privateGroupMsg;
	public boolean publicGroupMsg;
	public boolean tempGroupMsg;
	public boolean friendRequest;
	public boolean fansRequest;
	public boolean groupRequest;
	public boolean dynamicRequest;
	public boolean enableVoice;
	/**
	 * Stored as the roaming_location string, next to the int column isroaming_location, which
	 * defaults to 0.
	 */
	public String roamingLocation;
	public boolean enableVibrate;
	public boolean hideContent;
	/**
	 * The inform counts start at 0 and are copied as plain ints in both directions.
	 */
	public int informUmsgCount;
	public int informGmsgCount;
	public int informBmsgCount;
	public int informBeanCount;
	public int informGiftCount;
	public int tempchatLastCreateTime;
	/**
	 * Every fw field defaults to 1 and is copied as an int, so values other than 0 and 1 are saved
	 * and loaded unchanged.
	 */
	public int fwMygroup;
	public int fwMyfollow;
	public int fwMyfans;
	public int fwGroupInvite;
	public int fwFindme;
	public int fwLocation;
	public int fwBlogview;
	public int fwBlogreply;
	public int fwBlogshare;
	/**
	 * The temp chat fields have no constructor default, so they are 0 or null unless the cursor
	 * supplies them.
	 */
	public int tempchatGid;
	public int giftself;
	public String tempchatGname;
	public String blogCommentDraft;
	public int fwChat;
	public int fwTempChat;
	public int isroamingLocation;
	public int tempchatWaitStartTime;
	public String currentLocation;
	public int tempchatStatus;
	final String tag;

	/**
	 * publicGroupMsg is the only message or request flag that starts false. Voice, vibrate and
	 * hideContent also start false.
	 */
	public UserSetting() {
		this.tag = "UserSetting";
		this.userMsg = true;
		this.privateGroupMsg = true;
		this.publicGroupMsg = false;
		this.tempGroupMsg = true;
		this.friendRequest = true;
		this.fansRequest = true;
		this.groupRequest = true;
		this.dynamicRequest = true;
		this.enableVoice = false;
		this.enableVibrate = false;
		this.hideContent = false;
		this.informUmsgCount = 0;
		this.informGmsgCount = 0;
		this.informBmsgCount = 0;
		this.informBeanCount = 0;
		this.informGiftCount = 0;
		this.fwMyfollow = 1;
		this.fwMyfans = 1;
		this.fwMygroup = 1;
		this.fwGroupInvite = 1;
		this.fwTempChat = 1;
		this.fwFindme = 1;
		this.fwChat = 1;
		this.fwLocation = 1;
		this.fwBlogview = 1;
		this.fwBlogreply = 1;
		this.fwBlogshare = 1;
		this.giftself = 0;
		this.isroamingLocation = 0;
	}

	@Override
	public final DbRecord fromCursor(Cursor cursor) {
		// Walks every column by name, so column order and projection do not matter. Unknown
		// columns are ignored, and missing ones keep their current values.
		int columnCount = cursor.getColumnCount();
		int i = 0;
		while (i < columnCount) {
			String columnName = cursor.getColumnName(i);
			// The _id match is handled in the else branch, which sets rowId; every other name goes
			// through the chain below.
			if (!columnName.equals("_id")) {
				if (columnName.equals("user_msg")) {
					// Only 1 reads as true, so a stored 0 or 2 loads as false.
					this.userMsg = cursor.getInt(i) == 1;
				} else if (columnName.equals("private_group_msg")) {
					this.privateGroupMsg = cursor.getInt(i) == 1;
				} else if (columnName.equals("public_group_msg")) {
					this.publicGroupMsg = cursor.getInt(i) == 1;
				} else if (columnName.equals("temp_group_msg")) {
					this.tempGroupMsg = cursor.getInt(i) == 1;
				} else if (columnName.equals("friend_request")) {
					this.friendRequest = cursor.getInt(i) == 1;
				} else if (columnName.equals("fans_request")) {
					this.fansRequest = cursor.getInt(i) == 1;
				} else if (columnName.equals("group_request")) {
					this.groupRequest = cursor.getInt(i) == 1;
				} else if (columnName.equals("dynamic_reqeust")) {
					this.dynamicRequest = cursor.getInt(i) == 1;
				} else if (columnName.equals("enable_voice")) {
					this.enableVoice = cursor.getInt(i) == 1;
				} else if (columnName.equals("enable_vibrate")) {
					this.enableVibrate = cursor.getInt(i) == 1;
				} else if (columnName.equals("hide_content")) {
					this.hideContent = cursor.getInt(i) == 1;
				} else if (columnName.equals("inform_umsg_count")) {
					this.informUmsgCount = cursor.getInt(i);
				} else if (columnName.equals("inform_gmsg_count")) {
					this.informGmsgCount = cursor.getInt(i);
				} else if (columnName.equals("inform_bmsg_count")) {
					this.informBmsgCount = cursor.getInt(i);
				} else if (columnName.equals("inform_bean_count")) {
					this.informBeanCount = cursor.getInt(i);
				} else if (columnName.equals("inform_gift_count")) {
					this.informGiftCount = cursor.getInt(i);
				} else if (columnName.equals("tempchat_last_create_time_s")) {
					// Read as an int, the same type toContentValues writes for this column.
					this.tempchatLastCreateTime = cursor.getInt(i);
				} else if (columnName.equals("tempchat_gid")) {
					this.tempchatGid = cursor.getInt(i);
				} else if (columnName.equals("tempchat_gname")) {
					this.tempchatGname = cursor.getString(i);
				} else if (columnName.equals("tempchat_wait_start_time_s")) {
					this.tempchatWaitStartTime = cursor.getInt(i);
				} else if (columnName.equals("tempchat_status")) {
					this.tempchatStatus = cursor.getInt(i);
				} else if (columnName.equals("blog_comment_draft")) {
					this.blogCommentDraft = cursor.getString(i);
				} else if (columnName.equals("fw_myfollow")) {
					this.fwMyfollow = cursor.getInt(i);
				} else if (columnName.equals("fw_myfans")) {
					this.fwMyfans = cursor.getInt(i);
				} else if (columnName.equals("fw_mygroup")) {
					this.fwMygroup = cursor.getInt(i);
				} else if (columnName.equals("fw_group_invite")) {
					this.fwGroupInvite = cursor.getInt(i);
				} else if (columnName.equals("fw_temp_chat")) {
					this.fwTempChat = cursor.getInt(i);
				} else if (columnName.equals("fw_findme")) {
					this.fwFindme = cursor.getInt(i);
				} else if (columnName.equals("fw_chat")) {
					this.fwChat = cursor.getInt(i);
				} else if (columnName.equals("fw_location")) {
					this.fwLocation = cursor.getInt(i);
				} else if (columnName.equals("fw_blogview")) {
					this.fwBlogview = cursor.getInt(i);
				} else if (columnName.equals("fw_blogreply")) {
					this.fwBlogreply = cursor.getInt(i);
				} else if (columnName.equals("fw_blogshare")) {
					this.fwBlogshare = cursor.getInt(i);
				} else if (columnName.equals("giftself")) {
					this.giftself = cursor.getInt(i);
				} else if (columnName.equals("current_location")) {
					this.currentLocation = cursor.getString(i);
				} else if (columnName.equals("roaming_location")) {
					this.roamingLocation = cursor.getString(i);
				} else if (columnName.equals("isroaming_location")) {
					this.isroamingLocation = cursor.getInt(i);
				}
			} else {
				this.rowId = cursor.getInt(i);
			}
			++i;
		}
		// Returns this same object after filling it, so one instance per row keeps old values from
		// leaking between rows.
		return this;
	}

	@Override
	public final ContentValues toContentValues() {
		// Writes every setting, including nulls for unset strings, but never _id, so rowId does
		// not reach the row.
		ContentValues contentValues = new ContentValues();
		// Column keys must match those in fromCursor character for character, or a value will not
		// load back. For example, userMsg true becomes 1, and fromCursor maps that 1 back to true.
		contentValues.put("user_msg", Integer.valueOf(this.userMsg ? 1 : 0));
		contentValues.put("private_group_msg", Integer.valueOf(
				this.privateGroupMsg ? 1 : 0));
		contentValues.put("public_group_msg",
				Integer.valueOf(this.publicGroupMsg ? 1 : 0));
		contentValues.put("temp_group_msg", Integer.valueOf(this.tempGroupMsg ? 1 : 0));
		contentValues.put("friend_request", Integer.valueOf(this.friendRequest ? 1 : 0));
		contentValues.put("fans_request", Integer.valueOf(this.fansRequest ? 1 : 0));
		contentValues.put("group_request", Integer.valueOf(this.groupRequest ? 1 : 0));
		contentValues.put("dynamic_reqeust", Integer.valueOf(this.dynamicRequest ? 1 : 0));
		contentValues.put("enable_voice", Integer.valueOf(this.enableVoice ? 1 : 0));
		contentValues.put("enable_vibrate", Integer.valueOf(this.enableVibrate ? 1 : 0));
		contentValues.put("hide_content", Integer.valueOf(this.hideContent ? 1 : 0));
		contentValues.put("inform_umsg_count", Integer.valueOf(this.informUmsgCount));
		contentValues.put("inform_gmsg_count", Integer.valueOf(this.informGmsgCount));
		contentValues.put("inform_bmsg_count", Integer.valueOf(this.informBmsgCount));
		contentValues.put("inform_bean_count", Integer.valueOf(this.informBeanCount));
		contentValues.put("inform_gift_count", Integer.valueOf(this.informGiftCount));
		// Written as an Integer, so the value fromCursor reads with getInt comes back unchanged.
		contentValues.put(
				"tempchat_last_create_time_s",
				Integer.valueOf(this.tempchatLastCreateTime));
		contentValues.put("tempchat_gid", Integer.valueOf(this.tempchatGid));
		contentValues.put("tempchat_gname", this.tempchatGname);
		contentValues.put(
				"tempchat_wait_start_time_s",
				Integer.valueOf(this.tempchatWaitStartTime));
		contentValues.put("tempchat_status", Integer.valueOf(this.tempchatStatus));
		contentValues.put("blog_comment_draft", this.blogCommentDraft);
		// The fw values are written as they are, including any value other than 0 or 1.
		contentValues.put("fw_myfollow", Integer.valueOf(this.fwMyfollow));
		contentValues.put("fw_myfans", Integer.valueOf(this.fwMyfans));
		contentValues.put("fw_mygroup", Integer.valueOf(this.fwMygroup));
		contentValues.put("fw_group_invite", Integer.valueOf(this.fwGroupInvite));
		contentValues.put("fw_temp_chat", Integer.valueOf(this.fwTempChat));
		contentValues.put("fw_findme", Integer.valueOf(this.fwFindme));
		contentValues.put("fw_chat", Integer.valueOf(this.fwChat));
		contentValues.put("fw_location", Integer.valueOf(this.fwLocation));
		contentValues.put("fw_blogview", Integer.valueOf(this.fwBlogview));
		contentValues.put("fw_blogreply", Integer.valueOf(this.fwBlogreply));
		contentValues.put("fw_blogshare", Integer.valueOf(this.fwBlogshare));
		contentValues.put("giftself", Integer.valueOf(this.giftself));
		// The location strings are written as null when they were never set or loaded.
		contentValues.put("current_location", this.currentLocation);
		contentValues.put("roaming_location", this.roamingLocation);
		contentValues.put("isroaming_location", Integer.valueOf(this.isroamingLocation));
		return contentValues;
	}
}
