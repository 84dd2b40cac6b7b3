package com.dordelix.model;

import java.util.ArrayList;

/**
 * Holds GiftTradeItem records; the list starts empty rather than null.
 */
public final class GiftRecordList extends Item
{
	public ArrayList<GiftTradeItem> records = new ArrayList<GiftTradeItem>();
}
