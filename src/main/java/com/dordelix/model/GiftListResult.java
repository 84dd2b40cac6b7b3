/*
 * Item carrying a GiftItem list that starts empty, not null.
 */
package com.dordelix.model;

import java.util.ArrayList;

public final class GiftListResult extends Item
{
	public ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
}
