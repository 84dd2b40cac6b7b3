package com.dordelix.model;

import java.util.ArrayList;

/**
 * Holds GiftItem2 records; the list starts empty rather than null.
 */
public final class GiftRecordList extends Item
{
	public ArrayList<GiftItem2> records = new ArrayList<GiftItem2>();
}
