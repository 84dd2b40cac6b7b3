/*
 * Represents a contact or group entry as a Serializable DbRecord. fromCursor reads columns by
 * name, then, if the type flags hit mask 0x438, replaces userId with the row's gid.
 * toContentValues reverses this by writing userId into gid as well as uid for such entries.
 * mergeFlags combines flag sets and, when no bits remain, returns 512 or 1024, so its result is
 * never zero.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class Contact extends DbRecord implements Serializable
{
	public int userId;
	public String userName;
	public String nickname;
	public String groupLocation;
	public String groupInfo;
	public int memberCount;
	
	public int userType;
	public String tag;
	
	public long birthday;
	public int sex;
	public int grade;
	public int permission;
	/**
	 * Loaded from and stored to the type column; likewise permission maps to pr and avatar to
	 * face.
	 */
	public int flags;
	public String avatar;
	public String sortLetter;
	public boolean pinned;
	public String sign;
	public int isFollow;
	
	private int groupId;
	public boolean selected = false;

	// Clears from flags1 the bits set in flags2; if nothing remains, falls back to 512 or 1024.
	public static int mergeFlags(int flags1, int flags2)
	{
		// Together with the next line this equals flags1 & ~flags2. flags1 = 3 with flags2 = 1
		// gives 2. With flags1 = 3 and flags2 = 3 nothing remains, and 3 overlaps 0x207, so the
		// result is 512. With flags1 = 8 and flags2 = 8 there is no overlap, so it is 1024.
		int value = flags1 & flags2;
		value = ~value & flags1;
		final int flagGroups = 0x207;
		// 1024 lies inside the 0x438 mask tested in fromCursor and toContentValues, so that
		// fallback takes the gid path there; 512 does not.
		if (value == 0 && (flags1 & flagGroups) > 0)
			value = 512;
		else if (value == 0)
			value = 1024;
		return value;
	}
	
	@Override
	public DbRecord fromCursor(Cursor cursor)
	{
		if (cursor == null)
			return null;
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			String columnName = cursor.getColumnName(i);
			if (columnName.equals("_id"))
				rowId = cursor.getInt(i);
			else if (columnName.equals("uid"))
				userId = cursor.getInt(i);
			else if (columnName.equals("gid"))
				groupId = cursor.getInt(i);
			else if (columnName.equals("uname"))
				userName = cursor.getString(i);
			else if (columnName.equals("nickname"))
				nickname = cursor.getString(i);
			else if (columnName.equals("glocation"))
				groupLocation = cursor.getString(i);
			else if (columnName.equals("ginfo"))
				groupInfo = cursor.getString(i);
			else if (columnName.equals("members"))
				memberCount = cursor.getInt(i);
			
			else if (columnName.equals("usertype"))
				userType = cursor.getInt(i);
			else if (columnName.equals("birthday"))
				birthday = cursor.getLong(i);
			else if (columnName.equals("sex"))
				sex = cursor.getInt(i);
			else if (columnName.equals("grade"))
				grade = cursor.getInt(i);
			else if (columnName.equals("pr"))
				permission = cursor.getInt(i);
			else if (columnName.equals("type"))
				flags =cursor.getInt(i);
			else if (columnName.equals("face"))
				avatar = cursor.getString(i);
			else if (columnName.equals("sortLetter"))
				sortLetter = cursor.getString(i);
			else if (columnName.equals("tag"))
				tag = cursor.getString(i);
			else if (columnName.equals("sign"))
				sign = cursor.getString(i);
			else if (columnName.equals("isfollow"))
				isFollow = cursor.getInt(i);
		}
		// Group entries use the stored group id as their id
		final int flagGroups = 0x438;
		// Runs after the loop, so the result does not depend on column order. With type 8 and gid
		// 42, userId becomes 42 whatever uid held. Without a gid column, groupId keeps its current
		// value, which is 0 on a new object.
		if ((flags & flagGroups) > 0)
			userId = groupId;
		return this;
	}
	
	@Override
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		final int flagGroups = 0x438;
		// For entries in the 0x438 mask, userId is written to both gid and uid; other entries get
		// no gid key at all.
		if ((flags & flagGroups) > 0)
			values.put("gid", userId);
		values.put("uid", userId);
		values.put("uname", userName);
		values.put("nickname", nickname);
		values.put("glocation", groupLocation);
		values.put("ginfo", groupInfo);
		values.put("members", memberCount);
		values.put("usertype", userType);
		values.put("sortLetter", sortLetter);
		values.put("birthday", birthday);
		values.put("sex", sex);
		values.put("grade", grade);
		values.put("pr", permission);
		values.put("type", flags);
		values.put("face", avatar);
		values.put("tag", tag);
		values.put("sign", sign);
		values.put("isfollow", isFollow);
		return values;
	}
}
