/*
 * Maps a per-user connection status row to and from Android Cursor and ContentValues. fromCursor
 * copies only recognised columns, so absent ones keep the defaults of appStatus 1 and empty
 * strings. toContentValues writes the same names back but leaves out _id, which is only read into
 * rowId.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class ConnectionState extends DbRecord
{
	public int uid;
	public int appStatus = 1;
	public String extraInfo = "";
	public int connectCount;
	public String uname = "";
	public String face = "";
	
	@Override
	public DbRecord fromCursor(Cursor cursor)
	{
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			String columnName = cursor.getColumnName(i);
			// Some column names differ from the fields: e feeds extraInfo and
			// wbsocket_connect_count feeds connectCount, so both methods must change together if a
			// name changes.
			if (columnName.equals("_id"))
				rowId = cursor.getInt(i);
			else if (columnName.equals("uid"))
				uid = cursor.getInt(i);
			else if (columnName.equals("app_status"))
				appStatus = cursor.getInt(i);
			else if (columnName.equals("e"))
				extraInfo = cursor.getString(i);
			else if (columnName.equals("uname"))
				uname = cursor.getString(i);
			else if (columnName.equals("face"))
				face = cursor.getString(i);
			else if (columnName.equals("wbsocket_connect_count"))
				connectCount = cursor.getInt(i);
		}
		return this;
	}

	@Override
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("app_status", appStatus);
		values.put("uid", uid);
		values.put("e", extraInfo);
		values.put("uname", uname);
		values.put("face", face);
		values.put("wbsocket_connect_count", connectCount);
		return values;
	}
}
