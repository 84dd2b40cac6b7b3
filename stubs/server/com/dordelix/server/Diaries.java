/*
 * Stand-in for the app's servers (not part of the app): diaries (app=blog, group&act=blog, discover&act=follow and
 * friends, nearby&act=nearblog). A diary keeps its text, place, uploaded pictures, voice clip and video (served back
 * at /files/<n>), who may see, comment on and share it, its likes and comments, and what it shares. Comments and
 * likes tell the people concerned (websocket t=17 comment on my diary, t=18 reply to my comment, t=19 like).
 *
 * Permissions: a diary's fw_view 0 everyone, 1 friends, 2 the chosen uids; fw_reply 0 everyone, 1 friends;
 * fw_share 0 may be shared, 1 not. The author's settings fw_blogview / fw_blogreply (1 everyone, 2 friends) and
 * fw_blogshare (1 yes, 2 no) narrow them. User.blogBlack holds, per other uid, bit 1 (I do not see his diaries in
 * my feeds) and bit 2 (he does not see mine); the reply field level and the profile's blogblack are that state.
 *
 * For the other routes (held in server.diaries; call them while holding the store's lock): diary(bid), newestFirst(),
 * canView / inFeed / canReply, item(viewer, d) (one row of blogAry), reply(...) and deleteReply(...), score(d).
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Diaries {
	/** One diary. */
	public static final class Diary {
		public int bid;
		public int uid;
		/** The group it was posted in (0: none); my 1 when it also shows among the author's own diaries. */
		public int gid;
		public int my;
		public int dateline;
		public String text = "";
		public String location = "";
		public String blogtype = "";
		public final List<String> images = new ArrayList<String>();
		public String audio = "";
		public String audioLength = "";
		public String video = "";
		public String videoPic = "";
		public String videoTime = "";
		public int fwView;
		public int fwReply;
		public int fwShare;
		public final Set<Integer> viewUids = new LinkedHashSet<Integer>();
		/** What it shares: the shared diary, and the hot topic when a topic was shared (0: none). */
		public int shareBid;
		public int shareHid;
		public boolean deleted;
		/** Who liked it, in order, with when. */
		public final Map<Integer, Integer> likes = new LinkedHashMap<Integer, Integer>();
		/** The comments, oldest first. */
		public final List<Reply> replies = new ArrayList<Reply>();
		public int views;
		public int shares;
		/** Set by the hot part when the diary became a hot topic (0: not hot). */
		public int hid;
		public long viewtime;

		/** Whether it shows among the author's own diaries. */
		public boolean personal() {
			return gid == 0 || my == 1;
		}
	}

	/** One comment: touid is the author of the comment it answers (0: none). */
	public static final class Reply {
		public int rid;
		public int bid;
		public int uid;
		public int touid;
		public int dateline;
		public String content;
	}

	private static final int PAGE = 10;
	/** How far (km) from the viewer the nearby diaries are looked for. */
	public static final double NEAR_KM = 100;

	private final Server server;
	private final Store store;
	private final Map<Integer, Diary> diaries = new TreeMap<Integer, Diary>();
	private final Map<Integer, Reply> replies = new LinkedHashMap<Integer, Reply>();
	/** The hashkey of each post sent, so that a resent post is not kept twice. */
	private final Map<String, Integer> hashkeys = new LinkedHashMap<String, Integer>();
	/** Favourites per uid: "b<bid>" or "h<hid>", newest last. */
	private final Map<Integer, List<String>> favourites = new LinkedHashMap<Integer, List<String>>();
	/** The newest bid when each user last looked at the friends' and the followed people's diaries (discover&act=newmsg). */
	final Map<Integer, Integer> seenFriends = new LinkedHashMap<Integer, Integer>();
	final Map<Integer, Integer> seenFollow = new LinkedHashMap<Integer, Integer>();
	private int nextBid = 1;
	private int nextRid = 1;

	private Diaries(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Diaries register(Server server) {
		Diaries d = new Diaries(server);
		server.route("blog", "dopost", true, d::post);
		server.route("blog", "bloglist", true, r -> d.list(r, "221", r.user, x -> x.uid == r.user.uid && x.personal()));
		server.route("blog", "ubloglist", true, d::userList);
		server.route("blog", "blogview", false, d::view);
		server.route("blog", "dolike", true, d::like);
		server.route("blog", "doreply", true, d::replyRoute);
		server.route("blog", "replylist", true, d::replyList);
		server.route("blog", "replydel", true, d::replyDelete);
		server.route("blog", "blogdel", true, d::delete);
		server.route("blog", "favorblog", true, d::favour);
		server.route("blog", "delfavor", true, d::unfavour);
		server.route("blog", "favorlist", true, d::favourites);
		server.route("blog", "doshare", true, d::share);
		server.route("blog", "fwmodify", true, d::modify);
		server.route("blog", "blogset", true, d::settings);
		server.route("blog", "blogblack", true, d::black);
		server.route("blog", "delblack", true, d::unblack);
		server.route("blog", "getblack", true, d::blacklist);
		server.route("group", "blog", true, d::groupList);
		server.route("discover", "follow", true, r -> {
			d.seenFollow.put(r.user.uid, d.nextBid - 1);
			return d.list(r, "2801", r.user, x -> x.personal() && d.server.contacts.follows(r.user.uid, x.uid));
		});
		server.route("discover", "friends", true, r -> {
			d.seenFriends.put(r.user.uid, d.nextBid - 1);
			return d.list(r, "2802", r.user, x -> x.personal() && d.server.contacts.isFriend(r.user.uid, x.uid));
		});
		server.route("nearby", "nearblog", true, r -> {
			double[] at = Nearby.place(r.str("location"), r.user);
			return d.list(r, "2603", r.user, x -> x.personal() && x.uid != r.user.uid && d.near(x, at));
		});
		server.chat.shares = d::chatShare;
		return d;
	}

	public Diary diary(int bid) {
		return diaries.get(bid);
	}

	/** Every diary not deleted, newest first. */
	public List<Diary> newestFirst() {
		List<Diary> list = new ArrayList<Diary>();
		for (Diary d : diaries.values()) {
			if (!d.deleted) {
				list.add(0, d);
			}
		}
		return list;
	}

	/** Likes, comments and shares, for the hot lists. */
	public static int score(Diary d) {
		return d.likes.size() + 2 * d.replies.size() + 2 * d.shares;
	}

	boolean near(Diary d, double[] at) {
		User u = store.user(d.uid);
		return at != null && u != null && (u.lat != 0 || u.lng != 0) && u.setting("fw_findme") == 1
				&& Groups.distanceKm(at[0], at[1], u.lat, u.lng) <= NEAR_KM;
	}

	private boolean friends(User a, int b) {
		return a != null && server.contacts.isFriend(a.uid, b);
	}

	/** Whether viewer (null: nobody logged in) may see the diary. */
	public boolean canView(User viewer, Diary d) {
		if (d == null || d.deleted) {
			return false;
		}
		User author = store.user(d.uid);
		if (author == null) {
			return false;
		}
		if (viewer == author) {
			return true;
		}
		if (viewer != null && (server.contacts.blocks(author.uid, viewer.uid)
				|| (author.blogBlack.getOrDefault(viewer.uid, 0) & 2) != 0)) {
			return false;
		}
		if (d.gid != 0) {
			Group g = server.groups.group(d.gid);
			boolean member = g != null && viewer != null && g.isMember(viewer.uid);
			if (g == null || (!member && (g.gtype != 1 || g.showblog == 2))) {
				return false;
			}
			if (member) {
				return true;
			}
		}
		if (author.setting("fw_blogview") == 2 && !friends(viewer, author.uid)) {
			return false;
		}
		if (d.fwView == 1) {
			return friends(viewer, author.uid);
		}
		if (d.fwView == 2) {
			return viewer != null && d.viewUids.contains(viewer.uid);
		}
		return true;
	}

	/** Whether the diary belongs in viewer's feeds: visible, and its author is not one viewer chose not to see. */
	public boolean inFeed(User viewer, Diary d) {
		return canView(viewer, d) && (viewer == null || ((viewer.blogBlack.getOrDefault(d.uid, 0) & 1) == 0
				&& !server.contacts.blocks(viewer.uid, d.uid)));
	}

	public boolean canReply(User viewer, Diary d) {
		if (viewer == null || !canView(viewer, d)) {
			return false;
		}
		if (viewer.uid == d.uid) {
			return true;
		}
		User author = store.user(d.uid);
		boolean friendsOnly = d.fwReply == 1 || author.setting("fw_blogreply") == 2;
		return !friendsOnly || friends(viewer, d.uid);
	}

	public boolean canShare(User viewer, Diary d) {
		if (viewer == null || !canView(viewer, d)) {
			return false;
		}
		return viewer.uid == d.uid || (d.fwShare == 0 && store.user(d.uid).setting("fw_blogshare") != 2);
	}

	private static String audioOf(Diary d) {
		return d.audio.isEmpty() ? "" : d.audio + "|" + d.audioLength;
	}

	private String webUrl(String host, Diary d) {
		return "http://" + host + "/index.php?app=hot&act=hotview&dtype=2&bid=" + d.bid;
	}

	private static Map<String, Object> replyRow(Store store, Reply x) {
		User u = store.user(x.uid);
		User to = x.touid == 0 ? null : store.user(x.touid);
		return Json.obj("dateline", x.dateline, "rid", x.rid, "touid", x.touid, "uid", x.uid, "tousername",
				to == null ? "" : to.username, "username", u == null ? "" : u.username, "rcontent", x.content);
	}

	/** The shareAry of a diary that shares another (or a topic), as viewer sees it. */
	private Map<String, Object> shareAry(User viewer, Diary d, String host) {
		Diary s = diaries.get(d.shareBid);
		boolean gone = s == null || !canView(viewer, s);
		Map<String, Object> m = Json.obj("bid", d.shareHid != 0 ? 0 : d.shareBid, "hid", d.shareHid, "del_status",
				gone ? 1 : 0);
		if (!gone) {
			m.put("url", d.shareHid != 0 ? Hot.pageUrl(host, d.shareHid) : webUrl(host, s));
			m.put("c_text", s.text);
			m.put("c_image", s.images.isEmpty() ? "" : s.images.get(0));
			m.put("c_audio", audioOf(s));
		}
		return m;
	}

	/** One row of blogAry (and blogInfo) as viewer (null: nobody logged in) sees it. */
	public Map<String, Object> item(User viewer, Diary d, String host) {
		User author = store.user(d.uid);
		List<Object> likeAry = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : d.likes.entrySet()) {
			User u = store.user(e.getKey());
			likeAry.add(0, Json.obj("username", u == null ? "" : u.username, "uid", e.getKey(), "dateline", e.getValue()));
		}
		List<Object> replyAry = new ArrayList<Object>();
		boolean replied = false;
		for (int i = d.replies.size() - 1; i >= 0; i--) {
			Reply x = d.replies.get(i);
			replied |= viewer != null && x.uid == viewer.uid;
			if (replyAry.size() < PAGE) {
				replyAry.add(replyRow(store, x));
			}
		}
		Map<String, Object> m = Json.obj("bid", d.bid, "dateline", d.dateline, "like", d.likes.size(), "liked",
				viewer != null && d.likes.containsKey(viewer.uid) ? 1 : 0, "replies", d.replies.size(), "replied",
				replied ? 1 : 0, "weburl", webUrl(host, d), "c_text", d.text, "c_video",
				d.video.isEmpty() ? "" : d.video + "|" + d.videoPic + "|" + d.videoTime, "location", d.location,
				"c_image", new ArrayList<Object>(d.images), "shareid", d.shareBid, "canreply",
				canReply(viewer, d) ? 0 : 1, "canshare", canShare(viewer, d) ? 0 : 1, "c_audio", audioOf(d), "gid",
				d.gid, "likeAry", likeAry, "replyAry", replyAry, "userinfo", author.info());
		if (d.gid != 0) {
			Group g = server.groups.group(d.gid);
			if (g != null) {
				m.put("groupinfo", Json.obj("face", g.face, "glocation", g.glocation, "gname", g.gname, "members",
						g.members.size(), "ginfo", g.ginfo));
			}
		}
		if (d.shareBid != 0) {
			m.put("shareAry", shareAry(viewer, d, host));
		}
		return m;
	}

	private static int page(Request r) {
		return Math.max(1, r.num("p"));
	}

	/** The items of page p (PAGE per page) of the diaries that pass, newest first, for the viewer. */
	private List<Object> pageOf(Request r, java.util.function.Predicate<Diary> which) {
		List<Object> list = new ArrayList<Object>();
		int skip = (page(r) - 1) * PAGE;
		for (Diary d : newestFirst()) {
			if (which.test(d) && (d.uid == r.user.uid ? canView(r.user, d) : inFeed(r.user, d))) {
				if (skip-- <= 0 && list.size() < PAGE) {
					list.add(item(r.user, d, r.host));
				}
			}
		}
		return list;
	}

	private Object list(Request r, String status, User header, java.util.function.Predicate<Diary> which) {
		return Json.obj("status", status, "userinfo", header.info(), "blogAry", pageOf(r, which));
	}

	private Object userList(Request r) {
		User u = store.user(r.num("uid"));
		if (u == null) {
			return Json.obj("status", "5400");
		}
		List<Object> list = new ArrayList<Object>();
		int skip = (page(r) - 1) * PAGE;
		for (Diary d : newestFirst()) {
			if (d.uid == u.uid && d.personal() && canView(r.user, d) && skip-- <= 0 && list.size() < PAGE) {
				list.add(item(r.user, d, r.host));
			}
		}
		return Json.obj("status", "2503", "userinfo", u.info(), "blogAry", list);
	}

	/** A group's diaries; the header is the group (its name, avatar and cover). */
	private Object groupList(Request r) {
		Group g = server.groups.group(r.num("gid"));
		if (g == null) {
			return Json.obj("status", "5434");
		}
		if (!g.isMember(r.user.uid) && (g.gtype != 1 || g.showblog == 2)) {
			return Json.obj("status", "5303");
		}
		List<Object> list = new ArrayList<Object>();
		int skip = (page(r) - 1) * PAGE;
		for (Diary d : newestFirst()) {
			if (d.gid == g.gid && canView(r.user, d) && skip-- <= 0 && list.size() < PAGE) {
				list.add(item(r.user, d, r.host));
			}
		}
		return Json.obj("status", "3000", "userinfo", Json.obj("uid", 0, "username", g.gname, "face", g.face,
				"background", g.background, "birthday", "0", "sex", 0, "grade", 0, "pr", 0), "blogAry", list);
	}

	private Object view(Request r) {
		Diary d = diaries.get(r.num("bid"));
		if (d == null || d.deleted) {
			return Json.obj("status", "5111");
		}
		if (!canView(r.user, d)) {
			return Json.obj("status", "5213");
		}
		d.views++;
		Map<String, Object> item = item(r.user, d, r.host);
		Map<String, Object> reply = Json.obj("status", "221", "blogInfo", item, "userinfo", item.get("userinfo"));
		if (item.containsKey("groupinfo")) {
			reply.put("groupinfo", item.get("groupinfo"));
		}
		return reply;
	}

	private static String first(Request r, String... keys) {
		for (String k : keys) {
			if (!r.str(k).isEmpty()) {
				return r.str(k);
			}
		}
		return "";
	}

	/**
	 * Keeps a diary with its files. A group diary (gid) needs a member of the group (only owner and managers when the
	 * group lets only them post). A post resent with the same hashkey answers the diary kept the first time.
	 */
	private Object post(Request r) {
		User user = r.user;
		String hashkey = r.str("hashkey");
		if (!hashkey.isEmpty() && hashkeys.containsKey(user.uid + "/" + hashkey)) {
			Diary old = diaries.get(hashkeys.get(user.uid + "/" + hashkey));
			if (old != null && !old.deleted) {
				return posted(old);
			}
		}
		List<String> imageKeys = new ArrayList<String>();
		for (String key : r.files.keySet()) {
			if (key.startsWith("images[")) {
				imageKeys.add(key);
			}
		}
		imageKeys.sort((a, b) -> Integer.compare(index(a), index(b)));
		boolean empty = r.str("c_text").trim().isEmpty() && imageKeys.isEmpty() && !r.files.containsKey("audio")
				&& !r.files.containsKey("video");
		if (empty) {
			return Json.obj("status", "5600");
		}
		Group g = null;
		if (r.num("gid") != 0) {
			g = server.groups.group(r.num("gid"));
			if (g == null) {
				return Json.obj("status", "5434");
			}
			if (!g.isMember(user.uid) || (g.postblog == 2 && !g.isAdmin(user.uid))) {
				return Json.obj("status", "5302");
			}
		}
		Diary d = new Diary();
		d.bid = nextBid++;
		d.uid = user.uid;
		d.dateline = store.now();
		d.text = r.str("c_text");
		d.location = r.str("location");
		d.blogtype = r.str("blogtype");
		if (g != null) {
			d.gid = g.gid;
			d.my = r.num("my") == 1 ? 1 : 0;
		}
		d.fwView = Math.max(0, Math.min(2, r.num("fw_view")));
		d.fwReply = r.num("fw_reply") == 1 ? 1 : 0;
		d.fwShare = r.num("fw_share") == 1 ? 1 : 0;
		d.viewUids.addAll(r.nums("fw_viewUid[]"));
		for (String key : imageKeys) {
			d.images.add(store.saveFile(r.files.get(key), r.host));
		}
		if (r.files.containsKey("audio")) {
			d.audio = store.saveFile(r.files.get("audio"), r.host);
			d.audioLength = first(r, "audio_length").isEmpty() ? "1" : r.str("audio_length");
		}
		if (r.files.containsKey("video")) {
			d.video = store.saveFile(r.files.get("video"), r.host);
			d.videoPic = r.files.containsKey("video_image") ? store.saveFile(r.files.get("video_image"), r.host) : "";
			d.videoTime = r.str("video_time").isEmpty() ? "1" : r.str("video_time");
		}
		diaries.put(d.bid, d);
		if (!hashkey.isEmpty()) {
			hashkeys.put(user.uid + "/" + hashkey, d.bid);
		}
		counted(d, 1);
		return posted(d);
	}

	private static int index(String key) {
		try {
			return Integer.parseInt(key.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> posted(Diary d) {
		return Json.obj("status", "220", "bid", d.bid, "c_image", new ArrayList<Object>(d.images), "c_video",
				d.video.isEmpty() ? "" : d.video + "|" + d.videoPic, "c_audio", audioOf(d));
	}

	/** Adds (1) or removes (-1) the diary to/from its author's and its group's diary counts and pictures. */
	private void counted(Diary d, int sign) {
		User author = store.user(d.uid);
		if (author != null && d.personal()) {
			author.blogs = Math.max(0, author.blogs + sign);
			author.blogImages.removeAll(d.images);
			if (sign > 0) {
				author.blogImages.addAll(0, d.images);
			}
		}
		Group g = d.gid == 0 ? null : server.groups.group(d.gid);
		if (g != null) {
			g.blogs = Math.max(0, g.blogs + sign);
			g.blogImages.removeAll(d.images);
			if (sign > 0) {
				g.blogImages.addAll(0, d.images);
			}
		}
	}

	private void notice(int to, int type, User from, Diary d, String content) {
		if (to != from.uid) {
			server.sockets.push(to, type, Json.obj("uid", from.uid, "uname", from.username, "bid", d.bid, "content",
					content, "face", from.face));
		}
	}

	/** Likes the diary, or takes the like back when already liked (2203). */
	private Object like(Request r) {
		Diary d = diaries.get(r.num("bid"));
		if (d == null || d.deleted) {
			return Json.obj("status", "5111");
		}
		if (!canReply(r.user, d)) {
			return Json.obj("status", "5213");
		}
		if (d.likes.remove(r.user.uid) != null) {
			return Json.obj("status", "2203", "bid", d.bid, "like", d.likes.size());
		}
		d.likes.put(r.user.uid, store.now());
		notice(d.uid, 19, r.user, d, "");
		return Json.obj("status", "2202", "bid", d.bid, "like", d.likes.size());
	}

	/**
	 * Keeps a comment on the diary (answering the comment uprid when given) and tells the author (t=17) and the
	 * author of the answered comment (t=18). The reply, or a failure.
	 */
	public Map<String, Object> reply(User user, Diary d, String content, int uprid) {
		if (d == null || d.deleted) {
			return Json.obj("status", "5111");
		}
		if (!canReply(user, d)) {
			return Json.obj("status", "5304");
		}
		if (content.trim().isEmpty()) {
			return Json.obj("status", "5600");
		}
		Reply up = replies.get(uprid);
		Reply x = new Reply();
		x.rid = nextRid++;
		x.bid = d.bid;
		x.uid = user.uid;
		x.touid = up != null && up.bid == d.bid ? up.uid : 0;
		x.dateline = store.now();
		x.content = content;
		d.replies.add(x);
		replies.put(x.rid, x);
		notice(d.uid, 17, user, d, content);
		if (x.touid != 0 && x.touid != d.uid) {
			notice(x.touid, 18, user, d, content);
		}
		Map<String, Object> m = replyRow(store, x);
		m.put("status", "2300");
		m.put("bid", d.bid);
		m.put("content", content);
		return m;
	}

	private Object replyRoute(Request r) {
		return reply(r.user, diaries.get(r.num("bid")), r.str("content"), r.num("uprid"));
	}

	/** Deletes a comment: its writer or the diary's author may. The reply, or a failure. */
	public Map<String, Object> deleteReply(User user, int rid) {
		Reply x = replies.get(rid);
		Diary d = x == null ? null : diaries.get(x.bid);
		if (d == null) {
			return Json.obj("status", "5305");
		}
		if (x.uid != user.uid && d.uid != user.uid) {
			return Json.obj("status", "5301");
		}
		d.replies.remove(x);
		replies.remove(rid);
		return Json.obj("status", "2301", "bid", d.bid, "rid", rid);
	}

	private Object replyDelete(Request r) {
		return deleteReply(r.user, r.num("rid"));
	}

	/** Page p of the comments, newest first (page 1 is the one the diary rows carry). */
	private Object replyList(Request r) {
		Diary d = diaries.get(r.num("bid"));
		if (d == null || d.deleted) {
			return Json.obj("status", "5111");
		}
		if (!canView(r.user, d)) {
			return Json.obj("status", "5213");
		}
		int p = page(r);
		List<Object> list = new ArrayList<Object>();
		int from = d.replies.size() - 1 - (p - 1) * PAGE;
		for (int i = from; i >= 0 && i > from - PAGE; i--) {
			list.add(replyRow(store, d.replies.get(i)));
		}
		return Json.obj("status", "2305", "list", list, "nextp", p + 1, "bid", d.bid);
	}

	/** The author, or the owner or a manager of the diary's group, deletes it. */
	private Object delete(Request r) {
		Diary d = diaries.get(r.num("bid"));
		if (d == null || d.deleted) {
			return Json.obj("status", "5111");
		}
		Group g = d.gid == 0 ? null : server.groups.group(d.gid);
		if (d.uid != r.user.uid && (g == null || !g.isAdmin(r.user.uid))) {
			return Json.obj("status", "5306");
		}
		d.deleted = true;
		counted(d, -1);
		return Json.obj("status", "230", "bid", d.bid);
	}

	private List<String> favs(User user) {
		List<String> list = favourites.get(user.uid);
		if (list == null) {
			list = new ArrayList<String>();
			favourites.put(user.uid, list);
		}
		return list;
	}

	/** Keeps a diary (bid) or a hot topic (hid) among the user's favourites. */
	private Object favour(Request r) {
		String key;
		if (r.num("hid") != 0) {
			if (server.hot.topic(r.num("hid")) == null) {
				return Json.obj("status", "5112");
			}
			key = "h" + r.num("hid");
		} else {
			Diary d = diaries.get(r.num("bid"));
			if (d == null || d.deleted) {
				return Json.obj("status", "5111");
			}
			if (!canView(r.user, d)) {
				return Json.obj("status", "5213");
			}
			key = "b" + d.bid;
		}
		favs(r.user).remove(key);
		favs(r.user).add(key);
		return Json.obj("status", "237", "bid", r.num("bid"), "hid", r.num("hid"));
	}

	private Object unfavour(Request r) {
		String key = r.num("hid") != 0 ? "h" + r.num("hid") : "b" + r.num("bid");
		favs(r.user).remove(key);
		return Json.obj("status", "2237", "hid", r.num("hid"), "bid", r.num("bid"));
	}

	private Object favourites(Request r) {
		List<String> keys = favs(r.user);
		List<Object> list = new ArrayList<Object>();
		int skip = (page(r) - 1) * 20;
		for (int i = keys.size() - 1; i >= 0; i--) {
			if (skip-- > 0 || list.size() >= 20) {
				continue;
			}
			String key = keys.get(i);
			int id = Integer.parseInt(key.substring(1));
			int hid = key.startsWith("h") ? id : 0;
			Diary d = hid != 0 ? (server.hot.topic(hid) == null ? null : diaries.get(server.hot.topic(hid)))
					: diaries.get(id);
			boolean gone = d == null || !canView(r.user, d);
			User author = d == null ? null : store.user(d.uid);
			Map<String, Object> m = Json.obj("hid", hid, "bid", hid != 0 ? 0 : id, "uid",
					author == null ? 0 : author.uid, "username", author == null ? "" : author.username, "face",
					author == null ? "" : author.face, "del_status", gone ? 1 : 0);
			m.put("c_text", gone ? "" : hid != 0 ? Hot.subject(d, author) : d.text);
			m.put("c_image", gone || d.images.isEmpty() ? "" : d.images.get(0));
			m.put("c_audio", gone ? "" : audioOf(d));
			list.add(m);
		}
		return Json.obj("status", "238", "bloglist", list);
	}

	/** Shares a diary (bid) or a hot topic (hid) as a new diary of the user with the words c_text. */
	private Object share(Request r) {
		int hid = r.num("hid");
		Diary s;
		if (hid != 0) {
			Integer bid = server.hot.topic(hid);
			s = bid == null ? null : diaries.get(bid);
		} else {
			s = diaries.get(r.num("bid"));
			if (s != null && s.shareBid != 0) {
				hid = s.shareHid;
				s = diaries.get(s.shareBid);
			}
		}
		if (s == null || s.deleted) {
			return Json.obj("status", hid != 0 ? "5112" : "5111");
		}
		if (!canShare(r.user, s)) {
			return Json.obj("status", "5220");
		}
		Diary d = new Diary();
		d.bid = nextBid++;
		d.uid = r.user.uid;
		d.dateline = store.now();
		d.text = r.str("c_text");
		d.shareBid = s.bid;
		d.shareHid = hid;
		diaries.put(d.bid, d);
		s.shares++;
		counted(d, 1);
		return Json.obj("status", "220", "bid", d.bid);
	}

	private Diary own(Request r) {
		Diary d = diaries.get(r.num("bid"));
		return d == null || d.deleted || d.uid != r.user.uid ? null : d;
	}

	private Object modify(Request r) {
		Diary d = own(r);
		if (d == null) {
			return Json.obj("status", diaries.containsKey(r.num("bid")) ? "5306" : "5111");
		}
		d.fwView = Math.max(0, Math.min(2, r.num("fw_view")));
		d.fwReply = r.num("fw_reply") == 1 ? 1 : 0;
		d.fwShare = r.num("fw_share") == 1 ? 1 : 0;
		d.viewUids.clear();
		if (d.fwView == 2) {
			d.viewUids.addAll(r.nums("fw_viewUid[]"));
		}
		return Json.obj("status", "235");
	}

	private Object settings(Request r) {
		Diary d = own(r);
		if (d == null) {
			return Json.obj("status", diaries.containsKey(r.num("bid")) ? "5306" : "5111");
		}
		List<Object> allow = new ArrayList<Object>();
		for (int uid : d.viewUids) {
			allow.add(Json.obj("uid", uid));
		}
		return Json.obj("status", "2210", "blogset", Json.obj("fw_reply", d.fwReply, "fw_share", d.fwShare, "fw_view",
				d.fwView), "allowuid", allow);
	}

	/** level 1: I do not see touid's diaries; level 2: touid does not see mine. The reply's level is the new state. */
	private Object black(Request r) {
		User to = store.user(r.num("touid"));
		int bit = r.num("level") == 2 ? 2 : 1;
		if (to == null || to == r.user) {
			return Json.obj("status", "5400");
		}
		int state = r.user.blogBlack.getOrDefault(to.uid, 0) | bit;
		r.user.blogBlack.put(to.uid, state);
		return Json.obj("status", "2412", "uid", to.uid, "level", state);
	}

	private Object unblack(Request r) {
		int uid = r.num("touid");
		int bit = r.num("level") == 2 ? 2 : 1;
		int state = r.user.blogBlack.getOrDefault(uid, 0) & ~bit;
		if (state == 0) {
			r.user.blogBlack.remove(uid);
		} else {
			r.user.blogBlack.put(uid, state);
		}
		return Json.obj("status", "2511", "uid", uid, "level", state);
	}

	private Object blacklist(Request r) {
		int bit = r.num("level") == 2 ? 2 : 1;
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : r.user.blogBlack.entrySet()) {
			User u = store.user(e.getKey());
			if (u != null && (e.getValue() & bit) != 0) {
				list.add(0, server.contacts.person(r.user, u));
			}
		}
		return Json.obj("status", "2510", "blacklist", list);
	}

	/** The shareAry of a chat message that shares "b|<bid>" or "h|<hid>". */
	private Map<String, Object> chatShare(String content) {
		String[] parts = content.split("\\|");
		int id = 0;
		try {
			id = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		} catch (NumberFormatException e) {
			// no such item
		}
		boolean topic = parts[0].equals("h");
		Integer bid = topic ? server.hot.topic(id) : Integer.valueOf(id);
		Diary d = bid == null ? null : diaries.get(bid);
		String host = "member.service.example";
		Map<String, Object> m = Json.obj("bid", topic ? 0 : id, "hid", topic ? id : 0, "url", "", "c_text", "",
				"c_image", "", "c_audio", "");
		if (d != null && !d.deleted) {
			m.put("url", topic ? Hot.pageUrl(host, id) : webUrl(host, d));
			m.put("c_text", topic ? Hot.subject(d, store.user(d.uid)) : d.text);
			m.put("c_image", d.images.isEmpty() ? "" : d.images.get(0));
			m.put("c_audio", audioOf(d));
		}
		return m;
	}
}
