/*
 * Stand-in for the app's servers (not part of the app): profiles (own and others'), profile edits and pictures, the
 * global settings and limits, the account sync after login, the location sync, privacy settings, feedback and
 * complaints, crash reports, and invitation pages.
 *
 * For the other routes (held in server.profiles): the limits and prices below are public fields (the groups use
 * them; the gifts part uses transferFee); nearFilter() is the nearby filter (age, job, tag labels by index); blogTypes
 * the diary categories (id → name). profile(viewer, u) builds the 210 reply of a profile.
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Profiles {
	/** Public groups one may own, personal groups one may own, temporary groups one may start per interval. */
	public int gnums = 3;
	public int pnums = 10;
	public int tnums = 3;
	/** Members a public group may have; a personal or temporary group. */
	public int gmembers = 100;
	public int pmembers = 20;
	/** Seconds a temporary group's invitations stay open; seconds over which tnums counts. */
	public int tmpgwait = 120;
	public int interval = 1800;
	/** Gold beans that starting a public / temporary group costs. */
	public int publicGroupCost = 0;
	public int tempGroupCost = 0;
	/** Managers a group may have besides its owner. */
	public int maxManagers = 5;
	/** How far (km) from a temporary group's place people get its invitation. */
	public double tempRadiusKm = 5;
	/** The share of a gold-bean transfer kept as a fee. */
	public double transferFee = 0.1;
	/** What an invited friend's registration brings the inviter. */
	public int inviteMoney = 10;
	public int invitePr = 5;
	/** Non-zero: one may not give a gift to oneself (as the app reads it). */
	public int giftself = 0;
	/** The newest app version and where to get it. */
	public String latestVersion = "1.0";
	public String versionInfo = "";
	public String download = "";
	/** The splash picture's URL ("" when none): the app downloads it at a start and shows it at the next. */
	public String splash = "";
	/** The websocket's address and the heartbeat (seconds) the app should keep. */
	public String wshost = "ws://socket.service.example:8080/";
	public int heartbeat = 3;
	public String httpurl = "http://www.service.example/";
	/** The diary categories, id → name (the diary part may change them). */
	public final Map<String, Object> blogTypes = Json.obj("1", "Life", "2", "Mood", "3", "Travel", "4", "Food");

	private final Server server;
	private final Store store;
	/** Feedback and complaints: uid (0 when logged out), type ("" or "u|uid", "g|gid", "b|bid", "h|hid"), content. */
	public final List<String[]> feedback = new ArrayList<String[]>();
	/** Crash reports: devid, version, content. */
	public final List<String[]> bugReports = new ArrayList<String[]>();

	private static final String[] FIREWALL = { "fw_myfollow", "fw_myfans", "fw_mygroup", "fw_group_invite",
			"fw_temp_chat", "fw_findme", "fw_chat", "fw_location", "fw_blogview", "fw_blogreply", "fw_blogshare" };

	private Profiles(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Profiles register(Server server) {
		Profiles p = new Profiles(server);
		server.route("index", "gsetting", false, p::globalSetting);
		server.route("index", "userglobal", true, p::userGlobal);
		server.route("index", "getuserinfo", true, p::userInfo);
		server.route("index", "sync", false, p::sync);
		server.route("index", "buginfo", false, p::bugInfo);
		server.route("index", "feedback", false, p::feedbackRoute);
		server.route("index", "invitepage", true, p::invitePage);
		server.route("index", "invite", false, p::invite);
		server.route("index", "policy", false, p::policy);
		server.route("member", "userinfo", true, r -> p.profile(r.user, r.user));
		server.route("member", "showuser", true, p::showUser);
		server.route("member", "changeinfo", true, p::changeInfo);
		server.route("member", "changeface", true, p::changeFace);
		server.route("member", "changebg", true, p::changeBackground);
		server.route("member", "accountInfo", true, p::accountInfo);
		server.route("contact", "fwsetting", true, p::firewall);
		return p;
	}

	private static List<Object> items(String... labels) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < labels.length; i++) {
			list.add(Json.obj("k", labels[i], "v", i));
		}
		return list;
	}

	/** The nearby filter: for age, job and tag, the labels by index (index 0: any). */
	public List<Object> nearFilter() {
		return Json.list(Json.obj("key", "age", "item", items("Any", "Under 18", "18-22", "23-26", "27-35", "Over 35")),
				Json.obj("key", "job", "item", items("Any", "Student", "IT", "Business", "Finance", "Education",
						"Health", "Arts", "Service", "Other")),
				Json.obj("key", "tag", "item", items("Any", "Single", "In love", "Married", "Looking for friends",
						"Just looking")));
	}

	private Map<String, Object> limits() {
		return Json.obj("giftself", giftself, "gnums", gnums, "pnums", pnums, "tnums", tnums, "gmembers", gmembers,
				"pmembers", pmembers, "tmpgwait", tmpgwait, "interval", interval);
	}

	private String page(Request r, String act) {
		return "http://" + r.host + "/index.php?app=index&act=" + act;
	}

	private Object globalSetting(Request r) {
		Map<String, Object> global = limits();
		global.remove("giftself");
		global.put("p_group_money", String.valueOf(publicGroupCost));
		global.put("t_group_money", String.valueOf(tempGroupCost));
		return Json.obj("status", "1000", "globalsetting", global, "version_android", Json.obj("version", latestVersion,
				"info", versionInfo, "download", download), "regpolicy", page(r, "policy&type=reg"), "loginpolicy",
				page(r, "policy&type=login"), "regmsg", "By registering you accept the terms of use.", "loginmsg",
				"By logging in you accept the terms of use.", "splash", Json.obj("android", splash));
	}

	private Object policy(Request r) {
		return "<html><body><h1>Terms of use</h1><p>Be kind to the people you meet here. Do not post what is not yours "
				+ "to post.</p></body></html>";
	}

	/** Everything the app keeps after logging in: lists, groups, blacklists, settings, limits, places, nicknames. */
	private Object userGlobal(Request r) {
		User user = r.user;
		Contacts contacts = server.contacts;
		Groups groups = server.groups;
		List<Object> fans = new ArrayList<Object>();
		for (int uid : contacts.fans(user.uid)) {
			fans.add(contacts.person(user, store.user(uid)));
		}
		List<Object> follow = new ArrayList<Object>();
		for (int uid : contacts.following(user.uid)) {
			follow.add(contacts.person(user, store.user(uid)));
		}
		List<Object> friends = new ArrayList<Object>();
		for (int uid : contacts.friends(user.uid)) {
			friends.add(contacts.person(user, store.user(uid)));
		}
		List<Object> publicGroups = new ArrayList<Object>();
		List<Object> followGroups = new ArrayList<Object>();
		for (Group g : groups.all()) {
			if (g.gtype == 1 && g.isMember(user.uid)) {
				publicGroups.add(groups.row(user, g));
			} else if (g.followers.contains(user.uid)) {
				followGroups.add(groups.row(user, g));
			}
		}
		List<Object> black1 = new ArrayList<Object>();
		List<Object> black2 = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : user.blogBlack.entrySet()) {
			User u = store.user(e.getKey());
			if (u != null && (e.getValue() & 1) != 0) {
				black1.add(contacts.person(user, u));
			}
			if (u != null && (e.getValue() & 2) != 0) {
				black2.add(contacts.person(user, u));
			}
		}
		Map<String, Object> firewall = new LinkedHashMap<String, Object>();
		for (String field : FIREWALL) {
			firewall.put(field, user.setting(field));
		}
		return Json.obj("status", "10000", "wshost", wshost, "heartbeat_interval", heartbeat, "nearfilter",
				nearFilter(), "blogtype", blogTypes, "fans", fans, "follow", follow, "friends", friends,
				"followgroup", followGroups, "publicgroup", publicGroups, "privategroup",
				contacts.privateGroupRows(user), "blogblack1", black1, "blogblack2", black2, "blacklist",
				contacts.blacklistRows(user), "firewall", firewall, "globalsetting", limits(), "shareusermsg",
				"Join me on Dordelix! I am " + user.username + ", my ID is " + user.jamId + ": " + httpurl,
				"httpurl", httpurl, "manyou", new ArrayList<Object>(user.roaming), "nickname",
				contacts.nicknames(user));
	}

	/** uid 0: the caller. */
	private Object userInfo(Request r) {
		User u = r.num("uid") == 0 ? r.user : store.user(r.num("uid"));
		if (u == null) {
			return Json.obj("status", "5400");
		}
		return Json.obj("status", "2000", "userinfo", u.info());
	}

	/**
	 * location "name|address|lat|lng" (coordinates may be empty), manyou 1 when the user chose the place (roaming):
	 * kept as the user's place, and roamed-to places in the user's list. Answers the place the server holds.
	 */
	private Object sync(Request r) {
		String[] parts = r.str("location").split("\\|", -1);
		String name = parts[0].trim();
		String address = parts.length > 1 ? parts[1].trim() : "";
		String place = name.isEmpty() && address.isEmpty() ? "" : name + "|" + address;
		User user = r.user;
		if (user == null) {
			return Json.obj("status", "2700", "location", place);
		}
		try {
			if (parts.length > 3 && !parts[2].isEmpty() && !parts[3].isEmpty()) {
				user.lat = Double.parseDouble(parts[2]);
				user.lng = Double.parseDouble(parts[3]);
			}
		} catch (NumberFormatException e) {
			// the coordinates stay as they were
		}
		if (!place.isEmpty()) {
			user.location = place;
			if (r.num("manyou") == 1) {
				user.roaming.remove(place);
				user.roaming.add(0, place);
				while (user.roaming.size() > 10) {
					user.roaming.remove(10);
				}
			}
		}
		user.settings.put("manyou", r.num("manyou") == 1 ? "1" : "-1");
		return Json.obj("status", "2700", "location_ip", user.location, "location", user.location);
	}

	private Object bugInfo(Request r) {
		bugReports.add(new String[] { r.str("devid"), r.str("version"), r.str("content") });
		return Json.obj("status", "50000");
	}

	/** Plain feedback (6000), or a complaint about a user, group, diary or topic when type is given (2350). */
	private Object feedbackRoute(Request r) {
		if (r.str("content").trim().isEmpty()) {
			return Json.obj("status", "5600");
		}
		feedback.add(new String[] { String.valueOf(r.user == null ? 0 : r.user.uid), r.str("type"), r.str("content") });
		return Json.obj("status", r.str("type").isEmpty() ? "6000" : "2350");
	}

	/** The invitation page's address (the user's, or a group's with gid) and what an invitation brings. */
	private Object invitePage(Request r) {
		String target = "u=" + r.user.jamId;
		if (r.num("gid") != 0) {
			Group g = server.groups.group(r.num("gid"));
			if (g == null) {
				return Json.obj("status", "5434");
			}
			if (!g.isMember(r.user.uid)) {
				return Json.obj("status", "5435");
			}
			target = "gid=" + g.gid;
		}
		return Json.obj("status", "20000", "url", page(r, "invite&" + target), "money", String.valueOf(inviteMoney),
				"pr", String.valueOf(invitePr));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The page an invitation's address (QR code) opens. */
	private Object invite(Request r) {
		Group g = server.groups.group(r.num("gid"));
		if (g != null) {
			return "<html><body><h1>" + esc(g.gname) + "</h1><p>" + esc(g.ginfo) + "</p><p>Find the group with the number " + g.gid
					+ " in Dordelix and ask to join.</p></body></html>";
		}
		for (User u : store.users.values()) {
			if (u.jamId.equals(r.str("u"))) {
				return "<html><body><h1>" + esc(u.username) + " invites you to Dordelix</h1><p>Enter the invitation code "
						+ u.jamId + " when you register.</p></body></html>";
			}
		}
		return "<html><body><p>This invitation is not valid.</p></body></html>";
	}

	private static List<Object> lastImages(List<String> images) {
		return new ArrayList<Object>(images.subList(0, Math.min(3, images.size())));
	}

	/** The 210 reply of u's profile as viewer sees it (viewer == u: the own profile). */
	public Map<String, Object> profile(User viewer, User u) {
		Contacts contacts = server.contacts;
		Map<String, Object> reply = u.info();
		reply.put("status", "210");
		reply.put("jam_id", u.jamId);
		reply.put("money", u.money);
		reply.put("school", u.school);
		reply.put("address", u.address);
		reply.put("job", u.job);
		reply.put("favor", u.favor);
		reply.put("blogs", u.blogs);
		reply.put("giftcount", server.giftCount(u));
		List<Object> gifts = new ArrayList<Object>();
		for (Map<String, Object> gift : u.gifts.values()) {
			Object nums = gift.get("nums");
			if (nums instanceof Number && ((Number) nums).intValue() > 0) {
				gifts.add(Json.obj("gift_id", gift.get("gift_id"), "gift_name", gift.get("gift_name"), "gift_img",
						gift.get("gift_img"), "nums", nums));
			}
		}
		reply.put("gift", gifts);
		reply.put("lastblog", lastImages(u.blogImages));
		List<Object> groupList = new ArrayList<Object>();
		if (contacts.mayShowList(u, viewer, "fw_mygroup")) {
			for (Group g : server.groups.groupsOf(u.uid)) {
				if (g.gtype == 1 && (viewer == u || g.isshow.getOrDefault(u.uid, 1) == 1) && groupList.size() < 3) {
					groupList.add(Json.obj("gid", g.gid, "gname", g.gname, "face", g.face));
				}
			}
		}
		reply.put("grouplist", groupList);
		reply.put("followlist", contacts.mayShowList(u, viewer, "fw_myfollow") ? brief(contacts.following(u.uid))
				: new ArrayList<Object>());
		reply.put("fanslist", contacts.mayShowList(u, viewer, "fw_myfans") ? brief(contacts.fans(u.uid))
				: new ArrayList<Object>());
		if (viewer != u) {
			reply.put("friends", contacts.isFriend(viewer.uid, u.uid) ? 1 : 0);
			reply.put("isfollow", contacts.follows(viewer.uid, u.uid) ? 1 : 0);
			reply.put("blogblack", viewer.blogBlack.getOrDefault(u.uid, 0));
		}
		return reply;
	}

	/** The first three people: uid, username, face. */
	private List<Object> brief(List<Integer> uids) {
		List<Object> list = new ArrayList<Object>();
		for (int uid : uids.subList(0, Math.min(3, uids.size()))) {
			User u = store.user(uid);
			list.add(Json.obj("uid", u.uid, "username", u.username, "face", u.face));
		}
		return list;
	}

	private Object showUser(Request r) {
		User u = store.user(r.num("uid"));
		if (u == null) {
			return Json.obj("status", "5400");
		}
		return profile(r.user, u);
	}

	/** The app sends every field; one left out was empty (the app drops empty fields). */
	private Object changeInfo(Request r) {
		User user = r.user;
		String name = r.str("username").trim();
		if (!Accounts.validName(name)) {
			return Json.obj("status", "5230");
		}
		User other = store.userByName(name);
		if (other != null && other != user) {
			return Json.obj("status", "5231");
		}
		user.username = name;
		try {
			user.birthday = r.str("birthday").isEmpty() ? 0 : Long.parseLong(r.str("birthday").trim());
		} catch (NumberFormatException e) {
			// the birthday stays as it was
		}
		user.sex = r.num("sex");
		user.address = r.str("address");
		user.sign = r.str("sign");
		user.school = r.str("school");
		user.job = r.str("job");
		user.favor = r.str("favor");
		user.tag = r.str("tag");
		return Json.obj("status", "211");
	}

	private Object changeFace(Request r) {
		byte[] file = r.files.get("face");
		if (file == null) {
			return Json.obj("status", "5012");
		}
		r.user.face = store.saveFile(file, r.host);
		return Json.obj("status", "213", "url", r.user.face);
	}

	private Object changeBackground(Request r) {
		byte[] file = r.files.get("file");
		if (file == null) {
			return Json.obj("status", "5012");
		}
		r.user.background = store.saveFile(file, r.host);
		return Json.obj("status", "2013", "url", r.user.background);
	}

	/** The balance and the transfer fee (text: the app reads it with getDouble, which takes a numeric string). */
	private Object accountInfo(Request r) {
		return Json.obj("status", "2100", "fee", String.valueOf(transferFee), "money", r.user.money);
	}

	/** Keeps the privacy fields sent (1-based choices); fw_temp_chat's pause counts from now. */
	private Object firewall(Request r) {
		for (String field : FIREWALL) {
			if (r.has(field) && r.num(field) > 0) {
				r.user.settings.put(field, String.valueOf(r.num(field)));
				if (field.equals("fw_temp_chat")) {
					r.user.settings.put("fw_temp_chat_at", String.valueOf(store.now()));
				}
			}
		}
		return Json.obj("status", "2355");
	}
}
