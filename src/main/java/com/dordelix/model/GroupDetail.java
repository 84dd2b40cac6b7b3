package com.dordelix.model;

import java.io.Serializable;

/**
 * A group's public details (gid, gname, face, ginfo, gtype, members, glocation), as a chat
 * message, a diary post and a stored group carry them.
 */
public class GroupDetail implements Serializable {
	public int groupId;
	public String groupName;
	public String face;
	public String info;
	public String groupType;
	public int memberCount;
	public String location;
	public String background;
	public int blogs;
	public String dateline;
}
