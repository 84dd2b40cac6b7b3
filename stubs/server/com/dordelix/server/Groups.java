/*
 * Stand-in for the app's servers (not part of the app): chat groups. Public groups (gtype 1) with a home page, join
 * requests that wait for the owner or a manager (websocket t=6 to them, t=7 back when accepted), invitations (t=8),
 * managers (t=13 made manager, t=14 made owner, t=15 no longer manager, t=16 removed), leaving (t=23 to the others)
 * and removal (t=24 to the others); personal groups (gtype 2) of picked people; temporary groups (gtype 3) started
 * at a place, which invite the people near it; and the group search.
 *
 * For the other routes (held in server.groups; call them while holding the store's lock):
 *   group(gid)              the Group or null; Group.role(uid), isMember(uid), isAdmin(uid), members, followers
 *   all()                   every group
 *   groupsOf(uid)           the groups a user is in
 *   row(viewer, g)          a group as the lists show it (gid, face, user_type, gname, ginfo, glocation, isfollow,
 *                           members, isjoin, gtype)
 *   suggestedGroups(user)   public groups to suggest
 *   distanceKm(lat1, lng1, lat2, lng2)
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Groups {
	/** A join request (kind 6: from asks to join) or an invitation (kind 8: from invites to); waiting (0), accepted (1) or denied (2). */
	private static final class Apply {
		int gaid;
		int gid;
		int kind;
		int from;
		int to;
		String content;
		int state;
		int dateline;
	}

	private final Server server;
	private final Store store;
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final Map<Integer, Apply> applies = new LinkedHashMap<Integer, Apply>();
	/** Group ids are kept apart from user ids: the app keeps both in one contacts table. */
	private int nextGid = 500001;

	private Groups(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Groups register(Server server) {
		Groups g = new Groups(server);
		server.route("group", "creategroup", true, g::createGroup);
		server.route("group", "createprivacy", true, g::createPersonal);
		server.route("group", "createtmpgroup", true, g::createTemporary);
		server.route("group", "showgroup", false, g::showGroup);
		server.route("group", "member", true, g::memberList);
		server.route("group", "memctrl", true, g::memberControl);
		server.route("group", "gsetting", true, g::settings);
		server.route("group", "applygroup", true, g::apply);
		server.route("group", "doapply", true, g::answer);
		server.route("group", "ginvite", true, g::invite);
		server.route("group", "quitgroup", true, g::quit);
		server.route("group", "modifygroup", true, g::modify);
		server.route("group", "nearuser", true, g::nearUsers);
		server.route("search", "searchgroup", true, g::search);
		return g;
	}

	public Group group(int gid) {
		return groups.get(gid);
	}

	public List<Group> all() {
		return new ArrayList<Group>(groups.values());
	}

	public List<Group> groupsOf(int uid) {
		List<Group> result = new ArrayList<Group>();
		for (Group g : groups.values()) {
			if (g.isMember(uid)) {
				result.add(g);
			}
		}
		return result;
	}

	public Map<String, Object> row(User viewer, Group g) {
		return Json.obj("gid", g.gid, "face", g.face, "user_type", g.role(viewer.uid), "gname", g.gname, "ginfo",
				g.ginfo, "glocation", g.glocation, "isfollow", g.followers.contains(viewer.uid) ? 1 : 0, "members",
				g.members.size(), "isjoin", g.isMember(viewer.uid) ? 1 : 0, "gtype", g.gtype);
	}

	/** Public groups the user is not in, the biggest first, at most 10. */
	public List<Object> suggestedGroups(User user) {
		List<Group> found = new ArrayList<Group>();
		for (Group g : groups.values()) {
			if (g.gtype == 1 && !g.isMember(user.uid)) {
				found.add(g);
			}
		}
		found.sort((a, b) -> a.members.size() != b.members.size() ? b.members.size() - a.members.size() : b.gid - a.gid);
		List<Object> list = new ArrayList<Object>();
		for (Group g : found.subList(0, Math.min(10, found.size()))) {
			list.add(row(user, g));
		}
		return list;
	}

	public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void nearestFirst(List<User> users, double lat, double lng) {
		users.sort((a, b) -> Double.compare(distanceKm(lat, lng, a.lat, a.lng), distanceKm(lat, lng, b.lat, b.lng)));
	}

	private int maxMembers(Group g) {
		return g.gtype == 1 ? server.profiles.gmembers : server.profiles.pmembers;
	}

	private int owned(int uid, int gtype) {
		int n = 0;
		for (Group g : groups.values()) {
			if (g.gtype == gtype && g.role(uid) == Group.OWNER) {
				n++;
			}
		}
		return n;
	}

	private Group newGroup(int gtype, User owner) {
		Group g = new Group(nextGid++, gtype, owner.uid, store.now());
		groups.put(g.gid, g);
		return g;
	}

	/** The data of the group frames t=13..16: gid, gname, face, members, glocation, gtype. */
	private static Map<String, Object> system(Group g) {
		return Json.obj("gid", g.gid, "gname", g.gname, "face", g.face, "members", g.members.size(), "glocation",
				g.glocation, "gtype", g.gtype);
	}

	/** The data of t=23 / t=24 (someone left / was removed), sent to the members but skip. */
	private void tellMembers(Group g, int type, User who, int skip) {
		Map<String, Object> d = Json.obj("gid", g.gid, "uname", who.username, "gname", g.gname, "gface", g.face, "gtype",
				g.gtype, "members", g.members.size());
		for (int uid : g.members.keySet()) {
			if (uid != skip) {
				server.sockets.push(uid, type, d);
			}
		}
	}

	/** The data of t=6 / t=7 / t=8: the sender, the request, and the group (its face). */
	private static Map<String, Object> notice(User from, Apply a, Group g) {
		return Json.obj("uid", from.uid, "uname", from.username, "gaid", String.valueOf(a.gaid), "gid", g.gid, "gname",
				g.gname, "content", a.content, "face", g.face, "gtype", g.gtype, "members", g.members.size(),
				"glocation", g.glocation);
	}

	private Object createGroup(Request r) {
		User user = r.user;
		Profiles p = server.profiles;
		String name = r.str("gname").trim();
		if (name.isEmpty()) {
			return Json.obj("status", "5421");
		}
		if (owned(user.uid, 1) >= p.gnums) {
			return Json.obj("status", "5420", "info", "You may create at most " + p.gnums + " public groups");
		}
		if (user.money < p.publicGroupCost) {
			return Json.obj("status", "5422");
		}
		user.money -= p.publicGroupCost;
		Group g = newGroup(1, user);
		g.gname = name;
		g.ginfo = r.str("ginfo");
		g.glocation = r.str("glocation");
		g.lat = user.lat;
		g.lng = user.lng;
		if (r.files.containsKey("face")) {
			g.face = store.saveFile(r.files.get("face"), r.host);
		}
		if (r.files.containsKey("file")) {
			g.background = store.saveFile(r.files.get("file"), r.host);
		}
		return Json.obj("status", "2420", "gid", g.gid, "face", g.face, "gname", g.gname);
	}

	/** A personal group of the caller and the picked people (uids[]), named after its first members. */
	private Object createPersonal(Request r) {
		User user = r.user;
		Profiles p = server.profiles;
		List<User> picked = new ArrayList<User>();
		for (int uid : r.nums("uids[]")) {
			User u = store.user(uid);
			if (u != null && u != user && !picked.contains(u) && !server.contacts.blocks(uid, user.uid)) {
				picked.add(u);
			}
		}
		if (picked.isEmpty()) {
			return Json.obj("status", "5423");
		}
		if (picked.size() + 1 > p.pmembers) {
			return Json.obj("status", "5440");
		}
		if (owned(user.uid, 2) >= p.pnums) {
			return Json.obj("status", "5420", "gnums", p.pnums);
		}
		Group g = newGroup(2, user);
		StringBuilder name = new StringBuilder(user.username);
		for (User u : picked) {
			g.members.put(u.uid, Group.MEMBER);
			if (g.members.size() <= 3) {
				name.append(", ").append(u.username);
			}
		}
		g.gname = name.toString();
		return Json.obj("status", "2420", "gid", g.gid, "gname", g.gname, "gface", g.face);
	}

	/** Whether the user takes temporary-group invitations now (fw_temp_chat: 1 yes, 2..5 not for a while, 6 never). */
	private boolean takesTempInvites(User u) {
		int value = u.setting("fw_temp_chat");
		int[] quiet = { 0, 0, 3600, 8 * 3600, 24 * 3600, 7 * 24 * 3600 };
		if (value == 1) {
			return true;
		}
		if (value < 2 || value > 5) {
			return false;
		}
		int since = Integer.parseInt(u.settings.getOrDefault("fw_temp_chat_at", "0"));
		return store.now() >= since + quiet[value];
	}

	/**
	 * A temporary group at glocation ("name address|lat|lng"; the caller's last known place when the coordinates are
	 * missing). The people within tempRadiusKm who take such invitations get a t=8 invitation.
	 */
	private Object createTemporary(Request r) {
		User user = r.user;
		Profiles p = server.profiles;
		String[] parts = r.str("glocation").split("\\|");
		double lat = user.lat;
		double lng = user.lng;
		try {
			if (parts.length >= 3 && !parts[1].isEmpty() && !parts[2].isEmpty()) {
				lat = Double.parseDouble(parts[1]);
				lng = Double.parseDouble(parts[2]);
			}
		} catch (NumberFormatException e) {
			// the caller's last known place is used
		}
		if (lat == 0 && lng == 0) {
			return Json.obj("status", "5502");
		}
		int recent = 0;
		for (Group g : groups.values()) {
			if (g.gtype == 3 && g.role(user.uid) == Group.OWNER && g.dateline > store.now() - p.interval) {
				recent++;
			}
		}
		if (recent >= p.tnums) {
			return Json.obj("status", "5501");
		}
		if (user.money < p.tempGroupCost) {
			return Json.obj("status", "5422");
		}
		user.money -= p.tempGroupCost;
		Group g = newGroup(3, user);
		g.gname = parts[0].trim().isEmpty() ? user.location.replace('|', ' ').trim() : parts[0].trim();
		g.glocation = g.gname;
		g.lat = lat;
		g.lng = lng;
		List<User> near = new ArrayList<User>();
		for (User u : store.users.values()) {
			if (u != user && (u.lat != 0 || u.lng != 0) && distanceKm(lat, lng, u.lat, u.lng) <= p.tempRadiusKm
					&& takesTempInvites(u) && !server.contacts.blocks(u.uid, user.uid)
					&& !server.contacts.blocks(user.uid, u.uid)) {
				near.add(u);
			}
		}
		nearestFirst(near, lat, lng);
		for (User u : near.subList(0, Math.min(near.size(), p.pmembers - 1))) {
			Apply a = newApply(g, 8, user.uid, u.uid, "");
			server.sockets.push(u.uid, 8, notice(user, a, g));
		}
		return Json.obj("status", "2501", "gid", g.gid, "gname", g.gname + "|" + Math.min(near.size(), p.pmembers - 1));
	}

	private Apply newApply(Group g, int kind, int from, int to, String content) {
		Apply a = new Apply();
		a.gaid = store.nextNotice();
		a.gid = g.gid;
		a.kind = kind;
		a.from = from;
		a.to = to;
		a.content = content;
		a.dateline = store.now();
		applies.put(a.gaid, a);
		return a;
	}

	/** The group's home page, also for a caller not logged in. isjoin is the caller's role (1 owner, 2 manager, 3 member, 0 none). */
	private Object showGroup(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		int uid = r.user == null ? 0 : r.user.uid;
		boolean member = g.isMember(uid);
		if (g.gtype != 1 && !member) {
			return Json.obj("status", "5435");
		}
		User owner = store.user(g.owner());
		Map<String, Object> ownerInfo = owner.info();
		ownerInfo.put("jam_id", owner.jamId);
		List<Object> memlist = new ArrayList<Object>();
		if (member || g.showmember == 1) {
			for (int m : g.members.keySet()) {
				User u = store.user(m);
				memlist.add(Json.obj("uid", u.uid, "username", u.username, "face", u.face));
			}
		}
		List<Object> lastblog = new ArrayList<Object>();
		if (member || g.showblog == 1) {
			lastblog.addAll(g.blogImages.subList(0, Math.min(3, g.blogImages.size())));
		}
		return Json.obj("status", "2434", "gid", g.gid, "isjoin", g.role(uid), "gname", g.gname, "face", g.face,
				"background", g.background, "ginfo", g.ginfo, "glocation", g.glocation, "members", g.members.size(),
				"blogs", g.blogs, "dateline", String.valueOf(g.dateline), "gtype", g.gtype, "owner", ownerInfo,
				"showmember", g.showmember, "invite", g.invite, "showblog", g.showblog, "postblog", g.postblog,
				"isfollow", g.followers.contains(uid) ? 1 : 0, "memlist", memlist, "lastblog", lastblog);
	}

	/** The members (type=1: the managers only), the group's invite setting, the caller's incontact and role. */
	private Object memberList(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		if (!g.isMember(r.user.uid) && (g.gtype != 1 || g.showmember != 1)) {
			return Json.obj("status", "5435");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : g.members.entrySet()) {
			if (r.num("type") == 1 && e.getValue() != Group.MANAGER) {
				continue;
			}
			Map<String, Object> row = store.user(e.getKey()).info();
			row.put("user_type", e.getValue());
			list.add(row);
		}
		return Json.obj("status", "2435", "list", list, "gsetting", Json.obj("invite", g.invite, "incontact",
				g.incontact.getOrDefault(r.user.uid, 1)), "user_type", g.role(r.user.uid));
	}

	/** type 1 removes a member, 2 makes a manager, 3 ends a manager's role, 4 hands the group over. */
	private Object memberControl(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		int me = g.role(r.user.uid);
		if (me == 0) {
			return Json.obj("status", "5435");
		}
		User target = store.user(r.num("uid"));
		int role = target == null ? 0 : g.role(target.uid);
		if (role == 0) {
			return Json.obj("status", "5443");
		}
		int type = r.num("type");
		if (type == 1 && target != r.user && (me == Group.OWNER || (me == Group.MANAGER && role == Group.MEMBER))) {
			g.members.remove(target.uid);
			server.sockets.push(target.uid, 16, system(g));
			tellMembers(g, 24, target, r.user.uid);
			return Json.obj("status", "2439", "uid", target.uid);
		}
		if (me != Group.OWNER || target == r.user) {
			return Json.obj("status", "5436");
		}
		if (type == 2 && role == Group.MEMBER) {
			int managers = g.admins().size() - 1;
			if (managers >= server.profiles.maxManagers) {
				return Json.obj("status", "5438", "nums", server.profiles.maxManagers);
			}
			g.members.put(target.uid, Group.MANAGER);
			server.sockets.push(target.uid, 13, system(g));
			return Json.obj("status", "2438", "uid", target.uid);
		}
		if (type == 3 && role == Group.MANAGER) {
			g.members.put(target.uid, Group.MEMBER);
			server.sockets.push(target.uid, 15, system(g));
			return Json.obj("status", "2436", "uid", target.uid);
		}
		if (type == 4) {
			if (g.gtype == 1 && owned(target.uid, 1) >= server.profiles.gnums) {
				return Json.obj("status", "5444");
			}
			g.members.put(target.uid, Group.OWNER);
			g.members.put(r.user.uid, Group.MANAGER);
			server.sockets.push(target.uid, 14, system(g));
			return Json.obj("status", "2430", "uid", target.uid);
		}
		return Json.obj("status", "5436");
	}

	private static boolean onOff(Request r, String field) {
		return r.has(field) && (r.num(field) == 1 || r.num(field) == 2);
	}

	/**
	 * Reads (type=get) or changes the settings: the caller's own isshow and incontact, and, for the owner and the
	 * managers, the group's showmember, invite, showblog and postblog (1 on, 2 off).
	 */
	private Object settings(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		int uid = r.user.uid;
		if (!g.isMember(uid)) {
			return Json.obj("status", "5435");
		}
		if (!r.str("type").equals("get")) {
			String[] groupFields = { "showmember", "invite", "showblog", "postblog" };
			for (String field : groupFields) {
				if (onOff(r, field) && !g.isAdmin(uid)) {
					return Json.obj("status", "5436");
				}
			}
			if (onOff(r, "showmember")) {
				g.showmember = r.num("showmember");
			}
			if (onOff(r, "invite")) {
				g.invite = r.num("invite");
			}
			if (onOff(r, "showblog")) {
				g.showblog = r.num("showblog");
			}
			if (onOff(r, "postblog")) {
				g.postblog = r.num("postblog");
			}
			if (onOff(r, "isshow")) {
				g.isshow.put(uid, r.num("isshow"));
			}
			if (onOff(r, "incontact")) {
				g.incontact.put(uid, r.num("incontact"));
			}
		}
		return Json.obj("status", "2351", "setting", Json.obj("user_type", g.role(uid), "showmember", g.showmember,
				"invite", g.invite, "showblog", g.showblog, "postblog", g.postblog, "isshow", g.isshow.getOrDefault(uid,
						1), "incontact", g.incontact.getOrDefault(uid, 1)));
	}

	/**
	 * Asks to join a public group: the request waits for the owner or a manager (t=6 to each). A temporary group is
	 * joined at once. 5431 when the caller is in it already or it cannot be asked for (a personal group).
	 */
	private Object apply(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		User user = r.user;
		if (g.isMember(user.uid) || g.gtype == 2) {
			return Json.obj("status", "5431", "gid", g.gid);
		}
		if (g.members.size() >= maxMembers(g)) {
			return Json.obj("status", "5440");
		}
		if (g.gtype == 3) {
			g.members.put(user.uid, Group.MEMBER);
			return Json.obj("status", "2431", "gid", g.gid);
		}
		Apply a = null;
		for (Apply x : applies.values()) {
			if (x.kind == 6 && x.gid == g.gid && x.from == user.uid && x.state == 0) {
				a = x;
			}
		}
		if (a == null) {
			a = newApply(g, 6, user.uid, 0, "");
		}
		a.content = r.str("content");
		for (int admin : g.admins()) {
			server.sockets.push(admin, 6, notice(user, a, g));
		}
		return Json.obj("status", "2431", "gid", g.gid);
	}

	/**
	 * Answers a join request (as the owner or a manager) or an invitation (as the invited): type 1 accepts (2429;
	 * 54321 when already in the group; 54322 when it can no longer be accepted), 2 denies (2433).
	 */
	private Object answer(Request r) {
		Apply a = applies.get(r.num("gaid"));
		User user = r.user;
		Group g = a == null ? null : groups.get(a.gid);
		boolean mine = a != null && (a.kind == 8 ? a.to == user.uid : g != null && g.isAdmin(user.uid));
		if (!mine) {
			return Json.obj("status", "5409");
		}
		if (g == null || a.state != 0
				|| (g.gtype == 3 && a.kind == 8 && store.now() > a.dateline + server.profiles.tmpgwait)) {
			return Json.obj("status", "54322");
		}
		if (r.num("type") != 1) {
			a.state = 2;
			return Json.obj("status", "2433", "gid", g.gid);
		}
		int joiner = a.kind == 8 ? a.to : a.from;
		if (g.isMember(joiner)) {
			a.state = 1;
			return Json.obj("status", "54321", "gid", g.gid);
		}
		if (g.members.size() >= maxMembers(g)) {
			return Json.obj("status", "54322");
		}
		a.state = 1;
		g.members.put(joiner, Group.MEMBER);
		if (a.kind == 6) {
			server.sockets.push(joiner, 7, notice(user, a, g));
		}
		return Json.obj("status", "2429", "gid", g.gid);
	}

	/**
	 * Invites touid[] into the group: people join a personal group at once; for a public or temporary group each
	 * gets a t=8 invitation. People whose fw_group_invite (2: friends only) or fw_temp_chat says no are left out.
	 */
	private Object invite(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		User user = r.user;
		if (!g.isMember(user.uid)) {
			return Json.obj("status", "5435");
		}
		if (g.invite == 2 && !g.isAdmin(user.uid)) {
			return Json.obj("status", "5436");
		}
		Contacts contacts = server.contacts;
		List<User> invited = new ArrayList<User>();
		for (int uid : r.nums("touid[]")) {
			User u = store.user(uid);
			if (u == null || g.isMember(uid) || invited.contains(u) || contacts.blocks(uid, user.uid)) {
				continue;
			}
			if (u.setting("fw_group_invite") == 2 && !contacts.isFriend(uid, user.uid)) {
				continue;
			}
			if (g.gtype == 3 && !takesTempInvites(u)) {
				continue;
			}
			invited.add(u);
		}
		if (invited.isEmpty()) {
			return Json.obj("status", "5441");
		}
		if (g.members.size() + invited.size() > maxMembers(g)) {
			return Json.obj("status", "5440");
		}
		for (User u : invited) {
			if (g.gtype == 2) {
				g.members.put(u.uid, Group.MEMBER);
			} else {
				Apply a = newApply(g, 8, user.uid, u.uid, "");
				server.sockets.push(u.uid, 8, notice(user, a, g));
			}
		}
		return Json.obj("status", "2424", "gid", g.gid);
	}

	/** Leaves the group (the others get t=23). A public group's owner must hand it over first; another group's owner hands it to the next member. */
	private Object quit(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		User user = r.user;
		int role = g.role(user.uid);
		if (role == 0) {
			return Json.obj("status", "5435");
		}
		if (role == Group.OWNER && g.gtype == 1) {
			return Json.obj("status", "5437");
		}
		g.members.remove(user.uid);
		g.isshow.remove(user.uid);
		g.incontact.remove(user.uid);
		if (g.members.isEmpty()) {
			groups.remove(g.gid);
		} else {
			if (role == Group.OWNER) {
				g.members.put(g.members.keySet().iterator().next(), Group.OWNER);
			}
			tellMembers(g, 23, user, 0);
		}
		return Json.obj("status", "2437", "gid", g.gid);
	}

	/**
	 * type=face (file face) → 2422 face; type=background (file file) → 2421 background; else the fields sent of gname,
	 * ginfo, glocation → 2423. Owner and managers; any member of a personal group.
	 */
	private Object modify(Request r) {
		Group g = groups.get(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		if (!g.isMember(r.user.uid)) {
			return Json.obj("status", "5435");
		}
		if (g.gtype != 2 && !g.isAdmin(r.user.uid)) {
			return Json.obj("status", "5436");
		}
		String type = r.str("type");
		if (type.equals("face") || type.equals("background")) {
			byte[] file = r.files.get(type.equals("face") ? "face" : "file");
			if (file == null) {
				return Json.obj("status", "5012");
			}
			String url = store.saveFile(file, r.host);
			if (type.equals("face")) {
				g.face = url;
				return Json.obj("status", "2422", "gid", g.gid, "face", url);
			}
			g.background = url;
			return Json.obj("status", "2421", "gid", g.gid, "background", url);
		}
		if (!r.str("gname").trim().isEmpty()) {
			g.gname = r.str("gname").trim();
		}
		if (r.has("ginfo")) {
			g.ginfo = r.str("ginfo");
		}
		if (r.has("glocation")) {
			g.glocation = r.str("glocation");
		}
		return Json.obj("status", "2423", "gid", g.gid, "gname", g.gname, "ginfo", g.ginfo, "glocation", g.glocation);
	}

	/** People near the group's place (else the caller's) who are findable and not in the group, the nearest first. */
	private Object nearUsers(Request r) {
		Group g = groups.get(r.num("gid"));
		User user = r.user;
		double lat = g != null && (g.lat != 0 || g.lng != 0) ? g.lat : user.lat;
		double lng = g != null && (g.lat != 0 || g.lng != 0) ? g.lng : user.lng;
		List<User> near = new ArrayList<User>();
		if (lat != 0 || lng != 0) {
			for (User u : store.users.values()) {
				if (u != user && (u.lat != 0 || u.lng != 0) && (g == null || !g.isMember(u.uid))
						&& u.setting("fw_findme") == 1 && !server.contacts.blocks(u.uid, user.uid)) {
					near.add(u);
				}
			}
		}
		nearestFirst(near, lat, lng);
		List<Object> list = new ArrayList<Object>();
		for (User u : near.subList(0, Math.min(30, near.size()))) {
			list.add(Json.obj("uid", u.uid, "username", u.username, "face", u.face));
		}
		return Json.obj("status", "2480", "userlist", list);
	}

	/** Public groups whose name holds the words, or whose gid they are; otherGroup suggests others. */
	private Object search(Request r) {
		String words = r.str("search").trim().toLowerCase();
		List<Object> found = new ArrayList<Object>();
		if (!words.isEmpty()) {
			for (Group g : groups.values()) {
				if (g.gtype == 1 && (g.gname.toLowerCase().contains(words) || String.valueOf(g.gid).equals(words))) {
					found.add(row(r.user, g));
				}
			}
		}
		List<Object> others = suggestedGroups(r.user);
		others.removeAll(found);
		return Json.obj("status", "2500", "grouplist", found, "otherGroup", others);
	}
}
