/*
 * Item adding a page index, a total and two text fields.
 */
package com.dordelix.model;

public final class ListResult extends Item
{
	public int pageIndex;
	public int total;
	public String title2;
	public String summary;
}
