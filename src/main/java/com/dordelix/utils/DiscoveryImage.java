package com.dordelix.utils;

import java.io.Serializable;

/**
 * One link tile of a discover grid (type 8) or of a hot tag row (type 6): where it leads (api, app,
 * uid, gid, userlist, grouplist, hid, bid, hotlist) and what it shows (c_image or ico, title).
 */
public class DiscoveryImage implements Serializable {
	public String api;
	public String image;
	public String title;
	public String subject;
	public String hid;
	public String bid;
	public String icon;
	public int hotList;
	public int app;
	public int uid;
	public int gid;
	public int userList;
	public int groupList;
	public int noReplyBar;
}
