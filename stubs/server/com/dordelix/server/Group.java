/*
 * Stand-in for the app's servers (not part of the app): one chat group. gtype 1 is a public group (a home page, join
 * requests, managers), 2 a personal group (a discussion among picked people), 3 a temporary group at a place.
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Group {
	public static final int OWNER = 1;
	public static final int MANAGER = 2;
	public static final int MEMBER = 3;

	public final int gid;
	public final int gtype;
	public final int dateline;
	public String gname = "";
	public String ginfo = "";
	public String glocation = "";
	public String face = "";
	public String background = "";
	/** Where a temporary group was started (0, 0 when unknown). */
	public double lat;
	public double lng;
	/** Members in the order they joined, with their role: OWNER, MANAGER or MEMBER. */
	public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
	/** Users who follow the group without being in it (contact&act=dofollowgroup). */
	public final Set<Integer> followers = new LinkedHashSet<Integer>();
	/** The group's settings: 1 on, 2 off. invite 1 = every member may invite, 2 = owner and managers only. */
	public int showmember = 1;
	public int invite = 1;
	public int showblog = 1;
	public int postblog = 1;
	/** Per member, 1 on or 2 off: show the group on my profile; keep the group in my contacts. */
	public final Map<Integer, Integer> isshow = new LinkedHashMap<Integer, Integer>();
	public final Map<Integer, Integer> incontact = new LinkedHashMap<Integer, Integer>();
	/** Kept by the diary part: how many diaries the group has, and their pictures' URLs, newest first. */
	public int blogs;
	public final List<String> blogImages = new ArrayList<String>();

	public Group(int gid, int gtype, int owner, int dateline) {
		this.gid = gid;
		this.gtype = gtype;
		this.dateline = dateline;
		members.put(owner, OWNER);
	}

	/** The user's role: OWNER, MANAGER, MEMBER, or 0 when not in the group. */
	public int role(int uid) {
		Integer role = members.get(uid);
		return role == null ? 0 : role;
	}

	public boolean isMember(int uid) {
		return members.containsKey(uid);
	}

	/** Owner or manager. */
	public boolean isAdmin(int uid) {
		int role = role(uid);
		return role == OWNER || role == MANAGER;
	}

	public int owner() {
		for (Map.Entry<Integer, Integer> e : members.entrySet()) {
			if (e.getValue() == OWNER) {
				return e.getKey();
			}
		}
		return 0;
	}

	/** The uids of the owner and the managers. */
	public List<Integer> admins() {
		List<Integer> result = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> e : members.entrySet()) {
			if (e.getValue() != MEMBER) {
				result.add(e.getKey());
			}
		}
		return result;
	}

	/** The group as the websocket frames and cards carry it: gid, gname, face, ginfo, glocation, members, gtype. */
	public Map<String, Object> info() {
		return Json.obj("gid", gid, "gname", gname, "face", face, "ginfo", ginfo, "glocation", glocation, "members",
				members.size(), "gtype", gtype);
	}
}
