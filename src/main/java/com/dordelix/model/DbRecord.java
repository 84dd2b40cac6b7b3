/*
 * Base for records read from a Cursor and written as ContentValues, with a rowId.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public abstract class DbRecord implements Serializable{
	public int rowId;
	
	public abstract DbRecord fromCursor(Cursor cursor);

	public abstract ContentValues toContentValues();
}
