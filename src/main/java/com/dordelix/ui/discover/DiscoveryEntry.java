package com.dordelix.ui.discover;

/**
 * One entry of the discovery channel grid (KEY_DISCOVERY).
 */
public class DiscoveryEntry {
	public int did;
	public int app;
	public int noReplyBar;
	public int uid;
	public int gid;
	public int userList;
	public int groupList;
	/** ico */
	public String icon = "";
	public String name = "";
	public String title = "";
	public String api = "";
}
