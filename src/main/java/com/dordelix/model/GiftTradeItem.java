/*
 * Extends GiftItem with an id, rank and stock, and maps rows through the same giftid, giftimg,
 * giftname and giftprice columns that GiftRecord uses for its nested gift. fromCursor returns null
 * for a null cursor; otherwise it fills the inherited gift fields plus id from _id.
 * toContentValues writes only the four gift columns, so rank, stock and id are not stored by these
 * methods.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class GiftTradeItem extends GiftItem implements Serializable
{
	public int id;
	public int rank;
	public int stock = 0;
	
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
			else if (columnName.equals("giftid"))
				giftId = cursor.getString(i);
			else if (columnName.equals("giftimg"))
				imageUrl = cursor.getString(i);
			else if (columnName.equals("giftname"))
				name = cursor.getString(i);
			else if (columnName.equals("giftprice"))
				price = cursor.getInt(i);
		}
		return this;
	}

	@Override
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("giftid", giftId);
		values.put("giftname", name);
		values.put("giftprice", price);
		values.put("giftimg", imageUrl);
		return values;
	}
}
