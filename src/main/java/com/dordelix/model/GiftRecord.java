/*
 * Maps a row of gift activity to and from Android Cursor and ContentValues. User columns fill the
 * top-level fields, while giftid, giftimg, giftname and giftprice are routed into the nested gift
 * object. A null cursor makes fromCursor return null. Unknown columns are skipped, and missing
 * ones keep their prior values.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class GiftRecord extends DbRecord implements Serializable
{
	public int id;
	public int uid;
	public int time;
	public int status;
	public int count;
	public String uname;
	public String face;
	/**
	 * Built eagerly because fromCursor assigns straight into its fields.
	 */
	public GiftItem gift = new GiftItem();
	public int type;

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
			else if (columnName.equals("giftid"))
				gift.giftId = cursor.getString(i);
			else if (columnName.equals("giftimg"))
				gift.imageUrl = cursor.getString(i);
			else if (columnName.equals("giftname"))
				gift.name = cursor.getString(i);
			else if (columnName.equals("giftprice"))
				gift.price = cursor.getInt(i);
			else if (columnName.equals("time"))
				time = cursor.getInt(i);
			else if (columnName.equals("status"))
				status = cursor.getInt(i);
			else if (columnName.equals("count"))
				count = cursor.getInt(i);
			else if (columnName.equals("type"))
				type = cursor.getInt(i);
		}
		return this;
	}

	@Override
	public ContentValues toContentValues()
	{
		// The _id column is read into id, but id is not written back, so these values carry no
		// _id.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("uname", uname);
		values.put("face", face);
		values.put("time", time);
		values.put("giftid", gift.giftId);
		values.put("giftname", gift.name);
		values.put("giftprice", gift.price);
		values.put("giftimg", gift.imageUrl);
		values.put("status", status);
		values.put("count", count);
		values.put("type", type);
		return values;
	}
}
