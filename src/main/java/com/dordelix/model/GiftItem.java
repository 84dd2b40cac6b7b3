/*
 * Maps a gift between a database row and its fields. fromCursor copies only the columns it knows
 * by name, and toContentValues writes back four of them.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * One gift: gift_id, gift_img, gift_name, gift_price, gift_memo, nums, gift_onsale and avg_price
 * of the server's gift lists. Stored in the giftid, giftimg, giftname and giftprice columns.
 */
public class GiftItem extends DbRecord implements Serializable
{
	public String giftId;
	public String imageUrl;
	public String name;
	public int price;
	public String memo;
	public int count;
	public int onSale;
	public int averagePrice;
	public boolean first;
	public boolean selected;

	@Override
	public DbRecord fromCursor(Cursor cursor)
	{
		if (cursor == null)
			return null;
		int columnCount = cursor.getColumnCount();
		// Columns are matched by name, not position, so any projection works: missing columns
		// leave fields unchanged, and unknown ones are ignored.
		for (int i = 0; i < columnCount; i++)
		{
			String columnName = cursor.getColumnName(i);
			if (columnName.equals("_id"))
				rowId = cursor.getInt(i);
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
		// rowId is not included, and memo, count, onSale and averagePrice are never stored in the
		// row.
		values.put("giftid", giftId);
		values.put("giftname", name);
		values.put("giftprice", price);
		values.put("giftimg", imageUrl);
		return values;
	}
}
