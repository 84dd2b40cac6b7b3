/*
 * Maps one chat message row between an Android Cursor and ContentValues, as a DbRecord. fromCursor
 * walks the cursor's columns by name and copies each known one into a field, while toContentValues
 * writes the same column names back out, except _id, which is only read into rowId. Details of a
 * user and a group are flattened into columns prefixed with userinfo and groupinfo and routed into
 * the nested userInfo and groupInfo objects. Fields whose columns are absent from the cursor keep
 * their initial values.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class ChatMessage extends DbRecord
{
	public String mid;
	public int fromUid = 0;
	public int toUid = 0;
	public int gid = 0;
	public String message;
	public int type = 0;
	/**
	 * Starts at 1 rather than 0, so a message built fresh, or read from a cursor without a gtype
	 * column, carries 1.
	 */
	public int gtype = 1;
	public String gface;
	public String face;
	public String name;
	public String uname;
	public String gname;
	public String audioTime;
	public double locationLat;
	public double locationLng;
	public int grade;
	public long birthday;
	public int character;
	public int sex;
	public int isFriend;
	/**
	 * Created eagerly because fromCursor assigns straight into these objects' fields; the userinfo
	 * and groupinfo columns land here rather than in the top-level face, name or birthday fields.
	 */
	public UserInfo userInfo = new UserInfo();
	public GroupDetail groupInfo = new GroupDetail();
	public int sendStatus = 0;
	public int isRead = 0;
	public int isAdmin = 0;
	public int newMsgCount = 0;
	public int time;
	public String title;
	public int members = 0;
	
	public int shareBid;
	public int shareHid;
	public String shareUrl;
	public String shareCText;
	public String shareCImage;
	public String shareCAudio;
	public PlaceInfo shareDetail = null;

	/**
	 * The no-argument form leaves every field at its initializer, to be filled by hand before
	 * toContentValues.
	 */
	public ChatMessage()
	{
	}
	
	/**
	 * Field initializers run before this body, so userInfo and groupInfo already exist when
	 * fromCursor fills them; the cursor must already sit on the row to read, since nothing here
	 * moves it.
	 */
	public ChatMessage(Cursor cursor)
	{
		super();
		fromCursor(cursor);
	}
	
	@Override
	public DbRecord fromCursor(Cursor cursor)
	{
		// Columns are matched by name, not position, so any projection works. For columns _id,
		// message and userinfoname, only rowId, message and userInfo.username change, and gtype
		// stays 1. Unmatched names are skipped. A duplicated name is applied in column order, so
		// the last one wins.
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			String columnName = cursor.getColumnName(i);
			if (columnName.equals("_id"))
				rowId = cursor.getInt(i);
			else if (columnName.equals("mid"))
				mid = cursor.getString(i);
			else if (columnName.equals("from_uid"))
				fromUid = cursor.getInt(i);
			else if (columnName.equals("to_uid"))
				toUid = cursor.getInt(i);
			else if (columnName.equals("gid"))
				gid = cursor.getInt(i);
			else if (columnName.equals("message"))
				message = cursor.getString(i);
			else if (columnName.equals("type"))
				type = cursor.getInt(i);
			else if (columnName.equals("gtype"))
				gtype = cursor.getInt(i);
			else if (columnName.equals("gface"))
				gface = cursor.getString(i);
			else if (columnName.equals("face"))
				face = cursor.getString(i);
			else if (columnName.equals("name"))
				name = cursor.getString(i);
			else if (columnName.equals("uname"))
				uname = cursor.getString(i);
			else if (columnName.equals("gname"))
				gname = cursor.getString(i);
			else if (columnName.equals("audio_time"))
				audioTime = cursor.getString(i);
			else if (columnName.equals("location_lat"))
				locationLat = cursor.getDouble(i);
			else if (columnName.equals("location_lng"))
				locationLng = cursor.getDouble(i);
			else if (columnName.equals("grade"))
				grade = cursor.getInt(i);
			else if (columnName.equals("birthday"))
				birthday = cursor.getLong(i);
			else if (columnName.equals("character"))
				character = cursor.getInt(i);
			else if (columnName.equals("sex"))
				sex = cursor.getInt(i);
			else if (columnName.equals("isfriend"))
				isFriend = cursor.getInt(i);
			else if (columnName.equals("isadmin"))
				isAdmin = cursor.getInt(i);
			else if (columnName.equals("send_status"))
				sendStatus = cursor.getInt(i);
			else if (columnName.equals("time"))
				time = cursor.getInt(i);
			else if (columnName.equals("isread"))
				isRead = cursor.getInt(i);
			else if (columnName.equals("title"))
				title = cursor.getString(i);
			else if (columnName.equals("members"))
				members = cursor.getInt(i);
			else if (columnName.equals("new_msg_count"))
				newMsgCount = cursor.getInt(i);
			else if (columnName.equals("userinfoid"))
				userInfo.uid = cursor.getInt(i);
			else if (columnName.equals("userinfoface"))
				userInfo.face = cursor.getString(i);
			else if (columnName.equals("userinfoname"))
				userInfo.username = cursor.getString(i);
			else if (columnName.equals("userinfobirthday"))
				userInfo.birthday = cursor.getLong(i);
			else if (columnName.equals("userinfosex"))
				userInfo.sex = cursor.getInt(i);
			else if (columnName.equals("userinfopr"))
				userInfo.pr = cursor.getInt(i);
			else if (columnName.equals("userinfograde"))
				userInfo.grade = cursor.getInt(i);
			else if (columnName.equals("groupinfogid"))
				groupInfo.groupId = cursor.getInt(i);
			else if (columnName.equals("groupinfogname"))
				groupInfo.groupName = cursor.getString(i);
			else if (columnName.equals("groupinfoginfo"))
				groupInfo.info = cursor.getString(i);
			else if (columnName.equals("groupinfoface"))
				groupInfo.face = cursor.getString(i);
			else if (columnName.equals("groupinfogtype"))
				groupInfo.groupType = cursor.getString(i);
			else if (columnName.equals("groupinfomembers"))
				groupInfo.memberCount = cursor.getInt(i);
			else if (columnName.equals("groupinfoglocation"))
				groupInfo.location = cursor.getString(i);
			else if (columnName.equals("share_bid"))
				shareBid = cursor.getInt(i);
			else if (columnName.equals("share_hid"))
				shareHid = cursor.getInt(i);
			else if (columnName.equals("share_url"))
				shareUrl = cursor.getString(i);
			else if (columnName.equals("share_c_text"))
				shareCText = cursor.getString(i);
			else if (columnName.equals("share_c_image"))
				shareCImage = cursor.getString(i);
			else if (columnName.equals("share_c_audio"))
				shareCAudio = cursor.getString(i);
		}
		// Returns this same object; calling again on one instance overwrites only the fields whose
		// columns are present.
		return this;
	}
	
	@Override
	public ContentValues toContentValues()
	{
		// Keys mirror the names fromCursor accepts; rowId is left out, so the values carry no _id.
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("from_uid", fromUid);
		values.put("to_uid", toUid);
		values.put("gid", gid);
		values.put("message", message);
		values.put("type", type);
		values.put("gtype", gtype);
		values.put("gface", gface);
		values.put("face", face);
		values.put("name", name);
		values.put("uname", uname);
		values.put("gname", gname);
		values.put("audio_time", audioTime);
		values.put("location_lat", locationLat);
		values.put("location_lng", locationLng);
		values.put("grade", grade);
		values.put("birthday", birthday);
		values.put("character", character);
		values.put("sex", sex);
		values.put("isfriend", isFriend);
		values.put("isadmin", isAdmin);
		values.put("time", time);
		values.put("send_status", sendStatus);
		values.put("isread", isRead);
		values.put("title", title);
		
		// Nested objects are flattened back into prefixed columns, the inverse of the userinfo and
		// groupinfo branches in fromCursor.
		values.put("userinfoid", userInfo.uid);
		values.put("userinfoface", userInfo.face);
		values.put("userinfoname", userInfo.username);
		values.put("userinfosex", userInfo.sex);
		values.put("userinfobirthday", userInfo.birthday);
		values.put("userinfopr", userInfo.pr);
		values.put("userinfograde", userInfo.grade);
		
		values.put("groupinfogid", groupInfo.groupId);
		values.put("groupinfogname", groupInfo.groupName);
		values.put("groupinfoginfo", groupInfo.info);
		values.put("groupinfoface", groupInfo.face);
		values.put("groupinfogtype", groupInfo.groupType);
		values.put("groupinfomembers", groupInfo.memberCount);
		values.put("groupinfoglocation", groupInfo.location);
		values.put("new_msg_count", newMsgCount);
		values.put("members", members);
		
		values.put("share_bid", shareBid);
		values.put("share_hid", shareHid);
		values.put("share_url", shareUrl);
		values.put("share_c_text", shareCText);
		values.put("share_c_image", shareCImage);
		values.put("share_c_audio", shareCAudio);
		
		return values;
	}
}
