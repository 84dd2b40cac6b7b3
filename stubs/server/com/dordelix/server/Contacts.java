/*
 * Stand-in for the app's servers (not part of the app): contacts. A friend request waits until the other accepts it
 * (websocket t=3 to the other, t=4 back when accepted; friends both ways), following (t=5 "new fan"), the blacklist,
 * nicknames, and the lists of friends, fans, follows, groups and personal groups.
 *
 * For the other routes (held in server.contacts; call them while holding the store's lock, as routes registered with
 * Server.route(app, act, needsUser, route) do):
 *   isFriend(a, b), friends(uid)            who is whose friend (both ways); befriend(a, b) makes them friends
 *   follows(a, b), following(uid), fans(uid) a follows b; whom uid follows; who follows uid
 *   blocks(a, b), blacklist(uid)            a has b on the blacklist; uid's blacklist
 *   nickname(owner, uid)                    the name owner gave uid, or null
 *   waitingApid(from, to)                   the apid of the friend request from -> to still waiting, or 0
 *   mayShowList(owner, viewer, setting)     whether owner's fw_myfollow / fw_myfans / fw_mygroup lets viewer see it
 *   person(viewer, u)                       a person as the lists show them (u.info() + isfollow, isfriends)
 *   suggestedPeople(user)                   people to suggest
 * The groups a user is in: server.groups.groupsOf(uid), server.groups.group(gid).role(uid).
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Contacts {
	/** A friend request: from asks to, waiting (0), accepted (1) or denied (2). */
	private static final class Apply {
		int apid;
		int from;
		int to;
		String content;
		int state;
	}

	private final Server server;
	private final Store store;
	private final Map<Integer, Set<Integer>> friends = new LinkedHashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> blacks = new LinkedHashMap<Integer, Set<Integer>>();
	private final Map<Integer, Map<Integer, String>> nicknames = new LinkedHashMap<Integer, Map<Integer, String>>();
	private final Map<Integer, Apply> applies = new LinkedHashMap<Integer, Apply>();

	private Contacts(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Contacts register(Server server) {
		Contacts c = new Contacts(server);
		server.route("contact", "dofriend", true, c::askFriend);
		server.route("contact", "doapply", true, c::answerFriend);
		server.route("contact", "delfriends", true, c::deleteFriend);
		server.route("contact", "dofollow", true, c::follow);
		server.route("contact", "delfollow", true, c::unfollow);
		server.route("contact", "myfriends", true, c::myFriends);
		server.route("contact", "myfans", true, c::myFans);
		server.route("contact", "myfollow", true, c::myFollow);
		server.route("contact", "doblack", true, c::black);
		server.route("contact", "delblack", true, c::unblack);
		server.route("contact", "blacklist", true, c::blacklistRoute);
		server.route("contact", "setnkname", true, c::setNickname);
		server.route("contact", "mygroup", true, c::myGroups);
		server.route("contact", "privategroup", true, c::privateGroups);
		server.route("contact", "dofollowgroup", true, c::followGroup);
		server.route("search", "searchuser", true, c::search);
		return c;
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> map, int uid) {
		Set<Integer> s = map.get(uid);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			map.put(uid, s);
		}
		return s;
	}

	/** Newest first. */
	private static List<Integer> newestFirst(Set<Integer> s) {
		List<Integer> list = new ArrayList<Integer>(s);
		Collections.reverse(list);
		return list;
	}

	public boolean isFriend(int a, int b) {
		return set(friends, a).contains(b);
	}

	/** The friends' uids, newest first. */
	public List<Integer> friends(int uid) {
		return newestFirst(set(friends, uid));
	}

	public boolean follows(int a, int b) {
		return set(follows, a).contains(b);
	}

	/** Whom uid follows, newest first. */
	public List<Integer> following(int uid) {
		return newestFirst(set(follows, uid));
	}

	/** Who follows uid, newest first. */
	public List<Integer> fans(int uid) {
		List<Integer> result = new ArrayList<Integer>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
			if (e.getValue().contains(uid)) {
				result.add(e.getKey());
			}
		}
		Collections.reverse(result);
		return result;
	}

	/** Whether a has b on the blacklist. */
	public boolean blocks(int a, int b) {
		return set(blacks, a).contains(b);
	}

	public List<Integer> blacklist(int uid) {
		return newestFirst(set(blacks, uid));
	}

	public String nickname(int owner, int uid) {
		Map<Integer, String> names = nicknames.get(owner);
		return names == null ? null : names.get(uid);
	}

	/** Whether owner's list setting (fw_myfollow, fw_myfans, fw_mygroup: 1 everyone, 2 friends, 3 only me) lets viewer see it. */
	public boolean mayShowList(User owner, User viewer, String setting) {
		int value = owner.setting(setting);
		return owner == viewer || value == 1 || (value == 2 && isFriend(owner.uid, viewer.uid));
	}

	/** A person as the lists show them to viewer: u.info() with isfollow (viewer follows u) and isfriends. */
	public Map<String, Object> person(User viewer, User u) {
		Map<String, Object> m = u.info();
		m.put("isfollow", follows(viewer.uid, u.uid) ? 1 : 0);
		m.put("isfriends", isFriend(viewer.uid, u.uid) ? 1 : 0);
		return m;
	}

	private List<Object> people(User viewer, List<Integer> uids) {
		List<Object> list = new ArrayList<Object>();
		for (int uid : uids) {
			User u = store.user(uid);
			if (u != null) {
				list.add(person(viewer, u));
			}
		}
		return list;
	}

	/** The frame data of friend notices: who, the request and its text, and the person. */
	private Map<String, Object> notice(User from, Apply apply) {
		return Json.obj("uid", from.uid, "uname", from.username, "apid", String.valueOf(apply.apid), "content",
				apply.content, "face", from.face, "userinfo", from.info());
	}

	/** The other user named by touid, or a failure status. */
	private Object other(Request r) {
		User to = store.user(r.num("touid"));
		if (to == null) {
			return Json.obj("status", "5400");
		}
		if (to == r.user) {
			return Json.obj("status", "5401");
		}
		return to;
	}

	private Object askFriend(Request r) {
		Object o = other(r);
		if (!(o instanceof User)) {
			return o;
		}
		User to = (User) o;
		if (isFriend(r.user.uid, to.uid)) {
			return Json.obj("status", "5402");
		}
		if (blocks(to.uid, r.user.uid)) {
			return Json.obj("status", "5403");
		}
		Apply apply = null;
		for (Apply a : applies.values()) {
			if (a.from == r.user.uid && a.to == to.uid && a.state == 0) {
				apply = a;
			}
		}
		if (apply == null) {
			apply = new Apply();
			apply.apid = store.nextNotice();
			apply.from = r.user.uid;
			apply.to = to.uid;
			applies.put(apply.apid, apply);
		}
		apply.content = r.str("content");
		server.sockets.push(to.uid, 3, notice(r.user, apply));
		return Json.obj("status", "2402", "uid", to.uid);
	}

	/** type 1 accepts, 2 denies a friend request sent to this user. */
	private Object answerFriend(Request r) {
		Apply apply = applies.get(r.num("apid"));
		if (apply == null || apply.to != r.user.uid) {
			return Json.obj("status", "5409");
		}
		User from = store.user(apply.from);
		boolean accept = r.num("type") == 1;
		if (apply.state != 0 || from == null) {
			return Json.obj("status", "54322");
		}
		apply.state = accept ? 1 : 2;
		if (!accept) {
			return Json.obj("status", "2432");
		}
		if (isFriend(r.user.uid, from.uid)) {
			return Json.obj("status", "54321");
		}
		befriend(r.user.uid, from.uid);
		server.sockets.push(from.uid, 4, notice(r.user, apply));
		return Json.obj("status", "2409", "uid", from.uid);
	}

	/** The apid of from's friend request to `to` that still waits, or 0. */
	public int waitingApid(int from, int to) {
		for (Apply a : applies.values()) {
			if (a.from == from && a.to == to && a.state == 0) {
				return a.apid;
			}
		}
		return 0;
	}

	/** Makes a and b friends of each other. */
	public void befriend(int a, int b) {
		set(friends, a).add(b);
		set(friends, b).add(a);
	}

	private Object deleteFriend(Request r) {
		int uid = r.num("touid");
		set(friends, r.user.uid).remove(uid);
		set(friends, uid).remove(r.user.uid);
		return Json.obj("status", "2406", "uid", uid);
	}

	private Object follow(Request r) {
		Object o = other(r);
		if (!(o instanceof User)) {
			return o;
		}
		User to = (User) o;
		if (blocks(to.uid, r.user.uid)) {
			return Json.obj("status", "5403");
		}
		if (set(follows, r.user.uid).add(to.uid)) {
			server.sockets.push(to.uid, 5, Json.obj("uid", r.user.uid, "uname", r.user.username, "face", r.user.face));
		}
		return Json.obj("status", "2403", "userinfo", Json.obj("uid", to.uid, "username", to.username, "face", to.face,
				"birthday", String.valueOf(to.birthday), "sign", to.sign));
	}

	private Object unfollow(Request r) {
		int uid = r.num("touid");
		set(follows, r.user.uid).remove(uid);
		return Json.obj("status", "2405", "uid", uid);
	}

	private Object myFriends(Request r) {
		return Json.obj("status", "2401", "friendlist", people(r.user, friends(r.user.uid)));
	}

	/** The user that uid names (0 or absent: the caller), or null. */
	private User subject(Request r) {
		int uid = r.num("uid");
		return uid == 0 ? r.user : store.user(uid);
	}

	private Object myFans(Request r) {
		User owner = subject(r);
		if (owner == null) {
			return Json.obj("status", "5400");
		}
		if (!mayShowList(owner, r.user, "fw_myfans")) {
			return Json.obj("status", "5404");
		}
		return Json.obj("status", "2404", "fanslist", people(r.user, fans(owner.uid)));
	}

	private Object myFollow(Request r) {
		User owner = subject(r);
		if (owner == null) {
			return Json.obj("status", "5400");
		}
		if (!mayShowList(owner, r.user, "fw_myfollow")) {
			return Json.obj("status", "5404");
		}
		return Json.obj("status", "2404", "followlist", people(r.user, following(owner.uid)));
	}

	private Object black(Request r) {
		Object o = other(r);
		if (!(o instanceof User)) {
			return o;
		}
		set(blacks, r.user.uid).add(((User) o).uid);
		return Json.obj("status", "2407", "uid", ((User) o).uid);
	}

	private Object unblack(Request r) {
		int uid = r.num("touid");
		set(blacks, r.user.uid).remove(uid);
		return Json.obj("status", "2410", "uid", uid);
	}

	/** The blacklist rows: uid, username, birthday, sex, grade, face, pr, tag. */
	public List<Object> blacklistRows(User user) {
		return people(user, blacklist(user.uid));
	}

	private Object blacklistRoute(Request r) {
		return Json.obj("status", "2404", "blacklist", blacklistRows(r.user));
	}

	/** An empty nickname (the app leaves the field out) removes it. */
	private Object setNickname(Request r) {
		User to = store.user(r.num("touid"));
		if (to == null) {
			return Json.obj("status", "5400");
		}
		Map<Integer, String> names = nicknames.get(r.user.uid);
		if (names == null) {
			names = new LinkedHashMap<Integer, String>();
			nicknames.put(r.user.uid, names);
		}
		String name = r.str("nickname").trim();
		if (name.isEmpty()) {
			names.remove(to.uid);
		} else {
			names.put(to.uid, name);
		}
		return Json.obj("status", "2413", "uid", to.uid, "nickname", name);
	}

	/** All the nicknames the user gave: {"<uid>": name}. */
	public Map<String, Object> nicknames(User user) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<Integer, String> names = nicknames.get(user.uid);
		if (names != null) {
			for (Map.Entry<Integer, String> e : names.entrySet()) {
				result.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
		return result;
	}

	/**
	 * People to suggest to the user: not the user, not already friends or followed, neither blacklisting the other,
	 * findable (fw_findme 1); the most popular first, at most 10.
	 */
	public List<Object> suggestedPeople(User user) {
		List<User> found = new ArrayList<User>();
		for (User u : store.users.values()) {
			if (u != user && !isFriend(user.uid, u.uid) && !follows(user.uid, u.uid) && !blocks(u.uid, user.uid)
					&& !blocks(user.uid, u.uid) && u.setting("fw_findme") == 1) {
				found.add(u);
			}
		}
		found.sort((a, b) -> a.pr != b.pr ? b.pr - a.pr : b.uid - a.uid);
		List<Object> list = new ArrayList<Object>();
		for (User u : found.subList(0, Math.min(10, found.size()))) {
			list.add(person(user, u));
		}
		return list;
	}

	/**
	 * The public groups a user is in (mygroup) and follows (followgroup), as seen by the caller. For another user
	 * (uid), their fw_mygroup setting decides, and groups they chose not to show (isshow 2) are left out. When both
	 * lists are empty, otherUser and otherGroup suggest people and groups.
	 */
	private Object myGroups(Request r) {
		User owner = subject(r);
		if (owner == null) {
			return Json.obj("status", "5400");
		}
		if (!mayShowList(owner, r.user, "fw_mygroup")) {
			return Json.obj("status", "5404");
		}
		Groups groups = server.groups;
		List<Object> mine = new ArrayList<Object>();
		List<Object> followed = new ArrayList<Object>();
		for (Group g : groups.all()) {
			if (g.gtype != 1) {
				continue;
			}
			if (g.isMember(owner.uid) && (owner == r.user || g.isshow.getOrDefault(owner.uid, 1) == 1)) {
				Map<String, Object> row = groups.row(r.user, g);
				row.put("user_type", g.role(owner.uid));
				mine.add(row);
			} else if (g.followers.contains(owner.uid)) {
				followed.add(groups.row(r.user, g));
			}
		}
		Map<String, Object> reply = Json.obj("status", "2400", "mygroup", mine, "followgroup", followed);
		if (mine.isEmpty() && followed.isEmpty()) {
			reply.put("otherUser", suggestedPeople(r.user));
			reply.put("otherGroup", groups.suggestedGroups(r.user));
		}
		return reply;
	}

	/** The personal groups (gtype 2) the user is in and keeps in the contacts (incontact 1). */
	public List<Object> privateGroupRows(User user) {
		List<Object> list = new ArrayList<Object>();
		for (Group g : server.groups.groupsOf(user.uid)) {
			if (g.gtype == 2 && g.incontact.getOrDefault(user.uid, 1) == 1) {
				list.add(Json.obj("gid", g.gid, "gface", g.face, "user_type", g.role(user.uid), "gname", g.gname,
						"ginfo", g.ginfo, "members", g.members.size()));
			}
		}
		return list;
	}

	private Object privateGroups(Request r) {
		return Json.obj("status", "2399", "list", privateGroupRows(r.user));
	}

	/** Follows the group, or stops following it when already following. */
	private Object followGroup(Request r) {
		Group g = server.groups.group(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		if (g.followers.remove(r.user.uid)) {
			return Json.obj("status", "2441", "gid", g.gid, "gname", g.gname);
		}
		g.followers.add(r.user.uid);
		return Json.obj("status", "2440", "groupInfo", Json.obj("gid", g.gid, "gname", g.gname, "face", g.face, "ginfo",
				g.ginfo, "glocation", g.glocation));
	}

	/**
	 * People whose name holds the words, or whose jam id or uid they are; findable ones (fw_findme 1) only, unless
	 * already friends; nobody who blacklisted the caller. otherUser suggests other people.
	 */
	private Object search(Request r) {
		String words = r.str("search").trim().toLowerCase();
		List<Object> found = new ArrayList<Object>();
		if (!words.isEmpty()) {
			for (User u : store.users.values()) {
				boolean matches = u.username.toLowerCase().contains(words) || u.jamId.equals(words)
						|| String.valueOf(u.uid).equals(words);
				boolean findable = u == r.user || u.setting("fw_findme") == 1 || isFriend(u.uid, r.user.uid);
				if (matches && findable && !blocks(u.uid, r.user.uid)) {
					found.add(person(r.user, u));
				}
			}
		}
		List<Object> others = suggestedPeople(r.user);
		others.removeAll(found);
		return Json.obj("status", "2500", "userlist", found, "otherUser", others);
	}
}
