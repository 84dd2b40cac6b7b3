package com.dordelix.utils;

import java.io.Serializable;

/**
 * One row of a hot list: views, hotimage, dateline, subject, hid, bid, noreplybar, uid, gid,
 * userlist, grouplist, app and api of the server's hotlist.
 */
public class HotItem implements Serializable {
	public String countText;
	public String imageUrl = "";
	public String title;
	public String linkUrl;
	public int time;
	public int hotId;
	public int diaryId;
	public int htmlMode;
	public int userId;
	public int groupId;
	public int userListType;
	public int nearGroupType;
	public int itemType;
}
