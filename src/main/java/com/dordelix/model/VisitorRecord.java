/*
 * Maps a visitor row with uid, uname, face, time, count and status to and from Android Cursor and
 * ContentValues. fromCursor returns null for a null cursor, matches columns by name and leaves
 * absent ones unchanged. toContentValues writes the same six columns, while _id is only read into
 * id and never written.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class VisitorRecord extends DbRecord implements Serializable
{

	public int id;
	public int uid;
	public int time;
	public int count;
	public int status;
	public String uname;
	public String face;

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
				id = cursor.getInt(i);
			if (columnName.equals("uid"))
				uid = cursor.getInt(i);
			else if (columnName.equals("uname"))
				uname = cursor.getString(i);
			else if (columnName.equals("face"))
				face = cursor.getString(i);
			else if (columnName.equals("count"))
				count = cursor.getInt(i);
			else if (columnName.equals("time"))
				time = cursor.getInt(i);
			else if (columnName.equals("status"))
				status = cursor.getInt(i);
		}
		return this;
	}

	@Override
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("uname", uname);
		values.put("face", face);
		values.put("time", time);
		values.put("count", count);
		values.put("status", status);
		return values;
	}
}
