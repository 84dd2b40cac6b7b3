package com.dordelix.model;

/**
 * One entry of my favourites (app=blog favorlist reply).
 */
public class FavItem {
	public int hid;
	public int bid;
	public int uid;
	/** 1 = favourited, 0 = removed from favourites */
	public int type;
	/** del_status: 1 = the diary / hot post was deleted */
	public int delStatus;
	public String audio = "";
	public String text = "";
	public String image = "";
	public String username = "";
	public String face = "";
}
