/*
 * Stand-in for the app's servers (not part of the app): the hot feed and the discover tab, built from what is
 * stored. A public diary that people liked, commented on or shared becomes a hot topic (a hid, and a viewtime that
 * orders the feed and pages it); its page (hot&act=hotview) shows the diary and its comments, and hot comments are
 * the diary's comments. The feed also carries the diary categories as channels (hot&act=hotlist&id=<category>), the
 * most popular people (hot&act=hotuser) and the most active public groups (hot&act=hotgroup).
 *
 * For the other routes (held in server.hot): topic(hid) (the diary's bid, or null), popularity(user).
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dordelix.server.Diaries.Diary;

public final class Hot {
	private static final int PAGE = 10;
	private static final int LIST_PAGE = 20;

	private final Server server;
	private final Store store;
	/** hid → bid of the diary it is about. */
	private final Map<Integer, Integer> topics = new LinkedHashMap<Integer, Integer>();
	/** Channel icons by category id. */
	private final Map<String, String> icons = new LinkedHashMap<String, String>();
	private int nextHid = 1;
	private long lastViewtime;

	private Hot(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Hot register(Server server) {
		Hot h = new Hot(server);
		server.route("hot", "home", false, h::home);
		server.route("hot", "newhot", false, r -> {
			h.promote();
			return Json.obj("status", "2701", "mviewtime", String.valueOf(h.lastViewtime));
		});
		server.route("hot", "hotlist", false, h::hotList);
		server.route("hot", "hotuser", false, h::hotUsers);
		server.route("hot", "hotgroup", false, h::hotGroups);
		server.route("hot", "hotview", false, h::page);
		server.route("hot", "hotreply", true, h::reply);
		server.route("hot", "hotreplydel", true, h::deleteReply);
		server.route("discover", "dis_home", false, h::discover);
		server.route("discover", "newmsg", true, h::newMessages);
		return h;
	}

	/** The bid of the topic's diary, or null. */
	public Integer topic(int hid) {
		return topics.get(hid);
	}

	public static String pageUrl(String host, int hid) {
		return "http://" + host + "/index.php?app=hot&act=hotview&dtype=1&hid=" + hid;
	}

	private static String url(Request r, String appAct) {
		return "http://" + r.host + "/index.php?app=" + appAct;
	}

	/** A topic's heading: the start of the diary's words, or whose diary it is. */
	public static String subject(Diary d, User author) {
		String text = d.text.replaceAll("\\s+", " ").trim();
		if (text.isEmpty()) {
			return (author == null ? "" : author.username + ": ") + (d.images.isEmpty() ? "a voice diary" : "pictures");
		}
		return text.length() > 60 ? text.substring(0, 60) + "…" : text;
	}

	/** Whether a diary may become a topic: everyone may see it and it is nobody's share. */
	private boolean publicDiary(Diary d) {
		return d.personal() && d.shareBid == 0 && server.diaries.canView(null, d);
	}

	/** Makes the public diaries that people reacted to into topics, in the order they were written. */
	private void promote() {
		List<Diary> all = server.diaries.newestFirst();
		for (int i = all.size() - 1; i >= 0; i--) {
			Diary d = all.get(i);
			if (d.hid == 0 && Diaries.score(d) > 0 && publicDiary(d)) {
				d.hid = nextHid++;
				lastViewtime = Math.max(System.currentTimeMillis(), lastViewtime + 1);
				d.viewtime = lastViewtime;
				topics.put(d.hid, d.bid);
			}
		}
	}

	/** The topics still public, newest first. */
	private List<Diary> liveTopics(User viewer) {
		promote();
		List<Diary> list = new ArrayList<Diary>();
		for (int bid : topics.values()) {
			Diary d = server.diaries.diary(bid);
			if (d != null && publicDiary(d) && (viewer == null || server.diaries.inFeed(viewer, d))) {
				list.add(d);
			}
		}
		list.sort((a, b) -> Long.compare(b.viewtime, a.viewtime));
		return list;
	}

	/** How popular a user is: the reactions to their diaries, their fans, and pr. */
	public int popularity(User u) {
		int score = u.pr + 2 * server.contacts.fans(u.uid).size();
		for (Diary d : server.diaries.newestFirst()) {
			if (d.uid == u.uid) {
				score += Diaries.score(d);
			}
		}
		return score;
	}

	private List<User> popularPeople(User viewer) {
		List<User> list = new ArrayList<User>();
		Map<Integer, Integer> scores = new LinkedHashMap<Integer, Integer>();
		for (User u : store.users.values()) {
			if (u.setting("fw_findme") == 1 && (viewer == null || !server.contacts.blocks(u.uid, viewer.uid))) {
				list.add(u);
				scores.put(u.uid, popularity(u));
			}
		}
		list.sort((a, b) -> !scores.get(a.uid).equals(scores.get(b.uid)) ? scores.get(b.uid) - scores.get(a.uid)
				: b.uid - a.uid);
		return list;
	}

	private List<Group> activeGroups() {
		List<Group> list = new ArrayList<Group>();
		for (Group g : server.groups.all()) {
			if (g.gtype == 1) {
				list.add(g);
			}
		}
		list.sort((a, b) -> (b.members.size() + b.blogs) - (a.members.size() + a.blogs) != 0
				? (b.members.size() + b.blogs) - (a.members.size() + a.blogs) : b.gid - a.gid);
		return list;
	}

	private String icon(String id) {
		String url = icons.get(id);
		if (url == null) {
			url = store.saveFile(Gifts.picture(0x3080c0 + id.hashCode() * 0x1f3d5b & 0xffffff, 1),
					"member.service.example");
			icons.put(id, url);
		}
		return url;
	}

	/** The newest picture of a public diary in the category (id "0": any), or "". */
	private String categoryPicture(String id) {
		for (Diary d : server.diaries.newestFirst()) {
			if ((id.equals("0") || id.equals(d.blogtype)) && !d.images.isEmpty() && publicDiary(d)) {
				return d.images.get(0);
			}
		}
		return "";
	}

	private static Map<String, Object> row(int type) {
		return Json.obj("type", type, "hid", "0", "bid", "0", "uid", 0, "gid", 0, "userlist", 0, "grouplist", 0,
				"viewtime", "0", "app", 0, "api", "", "noreplybar", 0);
	}

	private Map<String, Object> topicRow(User viewer, Diary d) {
		User author = store.user(d.uid);
		int type = d.images.size() >= 3 ? 2 : d.images.isEmpty() ? 1 : 5;
		Map<String, Object> m = row(type);
		m.put("hid", String.valueOf(d.hid));
		m.put("viewtime", String.valueOf(d.viewtime));
		m.put("subject", subject(d, author));
		m.put("title", author.username);
		m.put("noreplybar", viewer == null || server.diaries.canReply(viewer, d) ? 0 : 1);
		if (type == 2) {
			m.put("imglist", new ArrayList<Object>(d.images.subList(0, 3)));
		} else if (type == 5) {
			m.put("image", d.images.get(0));
		}
		return m;
	}

	/** The channels: one per diary category. */
	private List<Object> channels(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : server.profiles.blogTypes.entrySet()) {
			list.add(Json.obj("api", url(r, "hot&act=hotlist&id=" + e.getKey()), "ico", icon(e.getKey()), "hotlist", 1,
					"title", String.valueOf(e.getValue())));
		}
		return list;
	}

	/** The discovery entries the app keeps (KEY_DISCOVERY): the diary feeds and the categories. */
	private List<Object> discoveryEntries(Request r) {
		List<Object> list = new ArrayList<Object>();
		String[][] feeds = { { "Friends' diaries", "discover&act=friends" },
				{ "Diaries of people you follow", "discover&act=follow" }, { "Diaries nearby", "nearby&act=nearblog" } };
		for (String[] feed : feeds) {
			list.add(Json.obj("did", 0, "ico", icon(feed[1]), "name", feed[0], "app", 1, "title", feed[0], "api",
					url(r, feed[1]), "noreplybar", 0, "uid", 0, "gid", 0, "userlist", 0, "grouplist", 0));
		}
		for (Map.Entry<String, Object> e : server.profiles.blogTypes.entrySet()) {
			String name = String.valueOf(e.getValue());
			list.add(Json.obj("did", Integer.parseInt(e.getKey()), "ico", icon(e.getKey()), "name", name, "app", 0,
					"title", name, "api", url(r, "hot&act=hotlist&id=" + e.getKey()), "noreplybar", 0, "uid", 0, "gid",
					0, "userlist", 0, "grouplist", 0));
		}
		return list;
	}

	/**
	 * The feed: on page 1 the channels, the popular people and the active groups, then the topics newest first. Later
	 * pages continue after the viewtime the app sends (or by page number without one).
	 */
	private Object home(Request r) {
		List<Diary> topicList = liveTopics(r.user);
		List<Object> rows = new ArrayList<Object>();
		long cursor = 0;
		try {
			cursor = Long.parseLong(r.str("viewtime").trim());
		} catch (NumberFormatException e) {
			// no cursor: by page number
		}
		int p = Math.max(1, r.num("p"));
		if (p == 1) {
			Map<String, Object> channelRow = row(6);
			channelRow.put("list", channels(r));
			rows.add(channelRow);
			List<User> people = popularPeople(r.user);
			if (!people.isEmpty()) {
				Map<String, Object> m = row(3);
				m.put("userlist", 1);
				m.put("title", "Popular people");
				m.put("api", url(r, "hot&act=hotuser"));
				m.put("titleimage", people.get(0).face);
				List<Object> faces = new ArrayList<Object>();
				for (User u : people.subList(1, Math.min(4, people.size()))) {
					faces.add(u.face);
				}
				m.put("imagelist", faces);
				rows.add(m);
			}
			List<Group> groups = activeGroups();
			if (!groups.isEmpty()) {
				Map<String, Object> m = row(1);
				m.put("grouplist", 1);
				m.put("title", "Active groups");
				m.put("subject", "Active groups: " + groups.get(0).gname);
				m.put("api", url(r, "hot&act=hotgroup"));
				rows.add(m);
			}
		}
		int skip = cursor > 0 ? 0 : (p - 1) * PAGE;
		int added = 0;
		for (Diary d : topicList) {
			if ((cursor > 0 && d.viewtime >= cursor) || skip-- > 0) {
				continue;
			}
			if (added++ < PAGE) {
				rows.add(topicRow(r.user, d));
			}
		}
		return Json.obj("status", "2701", "mviewtime", String.valueOf(lastViewtime), "threadlist", rows, "discover",
				discoveryEntries(r));
	}

	/** A channel: the public diaries of category id (0: the hot topics), newest first. */
	private Object hotList(Request r) {
		String id = r.str("id").isEmpty() ? "0" : r.str("id");
		List<Diary> found = new ArrayList<Diary>();
		if (id.equals("0")) {
			found.addAll(liveTopics(r.user));
		} else {
			promote();
			for (Diary d : server.diaries.newestFirst()) {
				if (id.equals(d.blogtype) && publicDiary(d) && (r.user == null || server.diaries.inFeed(r.user, d))) {
					found.add(d);
				}
			}
		}
		List<Object> list = new ArrayList<Object>();
		int p = Math.max(1, r.num("p"));
		for (Diary d : found.subList(Math.min(found.size(), (p - 1) * LIST_PAGE), Math.min(found.size(), p * LIST_PAGE))) {
			User author = store.user(d.uid);
			Map<String, Object> m = row(1);
			m.remove("type");
			m.put("hid", String.valueOf(d.hid));
			m.put("bid", String.valueOf(d.bid));
			m.put("views", String.valueOf(d.views));
			m.put("hotimage", d.images.isEmpty() ? "" : d.images.get(0));
			m.put("dateline", d.dateline);
			m.put("subject", subject(d, author));
			m.put("title", author.username);
			list.add(m);
		}
		return Json.obj("status", "15030", "hotlist", list);
	}

	private Object hotUsers(Request r) {
		List<User> people = popularPeople(r.user);
		int p = Math.max(1, r.num("p"));
		List<Object> list = new ArrayList<Object>();
		for (User u : people.subList(Math.min(people.size(), (p - 1) * LIST_PAGE),
				Math.min(people.size(), p * LIST_PAGE))) {
			Map<String, Object> m = u.info();
			m.put("sign", u.sign);
			list.add(m);
		}
		return Json.obj("status", "2600", "userlist", list);
	}

	private Object hotGroups(Request r) {
		List<Group> groups = activeGroups();
		int p = Math.max(1, r.num("p"));
		List<Object> list = new ArrayList<Object>();
		for (Group g : groups.subList(Math.min(groups.size(), (p - 1) * LIST_PAGE),
				Math.min(groups.size(), p * LIST_PAGE))) {
			list.add(Json.obj("gid", g.gid, "gname", g.gname, "ginfo", g.ginfo, "face", g.face, "glocation", g.glocation,
					"members", g.members.size()));
		}
		return Json.obj("status", "2601", "group", list);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** The page of a topic (hid), or of a diary (dtype=2, bid): the diary, its comments, and the JS the app calls. */
	private Object page(Request r) {
		Diary d;
		if (r.num("hid") != 0) {
			promote();
			Integer bid = topics.get(r.num("hid"));
			d = bid == null ? null : server.diaries.diary(bid);
		} else {
			d = server.diaries.diary(r.num("bid"));
		}
		String size = r.str("font").equals("s") ? "14px" : r.str("font").equals("l") ? "19px" : "16px";
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>body{font-size:" + size
				+ ";margin:12px;color:#333}img.p{max-width:100%;margin:4px 0}.a{color:#888;font-size:0.85em}"
				+ ".r{border-top:1px solid #eee;padding:6px 0}.r b{color:#3a7bd5}</style><script>"
				+ "function loadreply(uprid,name,content){var e=document.createElement('div');e.className='r';"
				+ "var b=document.createElement('b');b.textContent=name;e.appendChild(b);"
				+ "e.appendChild(document.createTextNode(' '+content));var l=document.getElementById('replies');"
				+ "l.insertBefore(e,l.firstChild);}"
				+ "function delreply(rid){var e=document.getElementById('r'+rid);if(e){e.parentNode.removeChild(e);}}"
				+ "function stopmedia(){var m=document.querySelectorAll('audio,video');"
				+ "for(var i=0;i<m.length;i++){m[i].pause();}}</script></head><body>");
		if (d == null || d.deleted || !server.diaries.canView(null, d)) {
			return sb.append("<p>This post is no longer available.</p></body></html>").toString();
		}
		d.views++;
		User author = store.user(d.uid);
		sb.append("<h3>").append(html(subject(d, author))).append("</h3>");
		sb.append("<div class=\"a\" onclick=\"Android.goHome(").append(author.uid).append(")\">")
				.append(html(author.username)).append(" · ").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new java.util.Date(d.dateline * 1000L)))
				.append(d.location.isEmpty() ? "" : " · " + html(d.location)).append(" · ").append(d.views)
				.append(" views</div>");
		sb.append("<p>").append(html(d.text).replace("\n", "<br>")).append("</p>");
		for (String image : d.images) {
			sb.append("<img class=\"p\" src=\"").append(html(image)).append("\" onclick=\"Android.bigImg('")
					.append(html(image)).append("')\">");
		}
		if (!d.audio.isEmpty()) {
			sb.append("<p><audio controls src=\"").append(html(d.audio)).append("\"></audio> ")
					.append(html(d.audioLength)).append("\"</p>");
		}
		if (!d.video.isEmpty()) {
			sb.append("<p><video controls width=\"100%\" src=\"").append(html(d.video)).append("\" poster=\"")
					.append(html(d.videoPic)).append("\"></video></p>");
		}
		sb.append("<p><a href=\"javascript:Android.blogview(").append(d.bid).append(")\">Open the diary</a> · ")
				.append(d.likes.size()).append(" likes</p><div id=\"replies\">");
		for (int i = d.replies.size() - 1; i >= 0; i--) {
			Diaries.Reply x = d.replies.get(i);
			User u = store.user(x.uid);
			User to = x.touid == 0 ? null : store.user(x.touid);
			String name = u == null ? "" : u.username;
			sb.append("<div class=\"r\" id=\"r").append(x.rid).append("\" oncontextmenu=\"Android.onLongClick('")
					.append(html(name.replace("\\", "\\\\").replace("'", "\\'"))).append("',").append(x.rid)
					.append(");return false\"><b>").append(html(name)).append("</b>")
					.append(to == null ? "" : " → " + html(to.username)).append(" ").append(html(x.content))
					.append("</div>");
		}
		return sb.append("</div></body></html>").toString();
	}

	private Diary topicDiary(Request r) {
		promote();
		Integer bid = topics.get(r.num("hid"));
		return bid == null ? null : server.diaries.diary(bid);
	}

	/** A comment on the topic: a comment on its diary. */
	private Object reply(Request r) {
		Diary d = topicDiary(r);
		if (d == null || d.deleted) {
			return Json.obj("status", "5112");
		}
		Map<String, Object> result = server.diaries.reply(r.user, d, r.str("content"), r.num("uprid"));
		if (!"2300".equals(result.get("status"))) {
			return result;
		}
		return Json.obj("status", "10001", "rid", result.get("rid"), "content", r.str("content"));
	}

	private Object deleteReply(Request r) {
		Map<String, Object> result = server.diaries.deleteReply(r.user, r.num("rid"));
		if (!"2301".equals(result.get("status"))) {
			return result;
		}
		return Json.obj("status", "10002", "hid", r.num("hid"), "rid", r.num("rid"));
	}

	/** Up to four pictures of the diaries (their authors' avatars where they have none). */
	private List<Object> pictures(List<Diary> list) {
		List<Object> pictures = new ArrayList<Object>();
		for (Diary d : list) {
			String picture = d.images.isEmpty() ? store.user(d.uid).face : d.images.get(0);
			if (!picture.isEmpty() && !pictures.contains(picture) && pictures.size() < 4) {
				pictures.add(picture);
			}
		}
		return pictures;
	}

	private List<Diary> feed(User viewer, java.util.function.Predicate<Diary> which) {
		List<Diary> list = new ArrayList<Diary>();
		for (Diary d : server.diaries.newestFirst()) {
			if (d.personal() && d.uid != viewer.uid && which.test(d) && server.diaries.inFeed(viewer, d)) {
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * Cards (type 7): the hottest topic, and the friends', followed people's and nearby diaries when there are
	 * some; grids (type 8): popular people, active groups, the categories.
	 */
	private Object discover(Request r) {
		List<Object> list = new ArrayList<Object>();
		List<Diary> topicList = liveTopics(r.user);
		if (!topicList.isEmpty()) {
			Diary top = topicList.get(0);
			for (Diary d : topicList) {
				if (Diaries.score(d) > Diaries.score(top)) {
					top = d;
				}
			}
			Map<String, Object> m = row(7);
			m.put("hid", String.valueOf(top.hid));
			m.put("viewtime", String.valueOf(top.viewtime));
			m.put("title", subject(top, store.user(top.uid)));
			m.put("imagelist", pictures(List.of(top)));
			list.add(m);
		}
		if (r.user != null) {
			User user = r.user;
			double[] at = Nearby.place("", user);
			Object[][] feeds = {
					{ "Friends' diaries", "discover&act=friends",
							feed(user, d -> server.contacts.isFriend(user.uid, d.uid)) },
					{ "Diaries of people you follow", "discover&act=follow",
							feed(user, d -> server.contacts.follows(user.uid, d.uid)) },
					{ "Diaries nearby", "nearby&act=nearblog", feed(user, d -> server.diaries.near(d, at)) } };
			for (Object[] f : feeds) {
				@SuppressWarnings("unchecked")
				List<Diary> diaries = (List<Diary>) f[2];
				if (!diaries.isEmpty()) {
					Map<String, Object> m = row(7);
					m.put("title", f[0]);
					m.put("app", 1);
					m.put("api", url(r, (String) f[1]));
					m.put("viewtime", String.valueOf(diaries.get(0).dateline));
					m.put("imagelist", pictures(diaries));
					list.add(m);
				}
			}
		}
		List<Object> people = new ArrayList<Object>();
		for (User u : popularPeople(r.user)) {
			if (people.size() < 6 && u != r.user) {
				people.add(Json.obj("uid", u.uid, "c_image", u.face, "title", u.username, "subject", u.sign));
			}
		}
		if (!people.isEmpty()) {
			list.add(Json.obj("type", 8, "title", "Popular people", "list", people));
		}
		List<Object> groups = new ArrayList<Object>();
		for (Group g : activeGroups()) {
			if (groups.size() < 6) {
				groups.add(Json.obj("gid", g.gid, "c_image", g.face, "title", g.gname, "subject", g.ginfo));
			}
		}
		if (!groups.isEmpty()) {
			list.add(Json.obj("type", 8, "title", "Active groups", "list", groups));
		}
		List<Object> categories = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : server.profiles.blogTypes.entrySet()) {
			String picture = categoryPicture(e.getKey());
			categories.add(Json.obj("hotlist", 1, "api", url(r, "hot&act=hotlist&id=" + e.getKey()), "title",
					String.valueOf(e.getValue()), "c_image", picture.isEmpty() ? icon(e.getKey()) : picture));
		}
		list.add(Json.obj("type", 8, "title", "Categories", "list", categories));
		return Json.obj("status", "2900", "discover_list", list);
	}

	/** Whether friends / followed people wrote diaries since the user last looked at those lists. */
	private Object newMessages(Request r) {
		User user = r.user;
		int seenFriends = server.diaries.seenFriends.getOrDefault(user.uid, 0);
		int seenFollow = server.diaries.seenFollow.getOrDefault(user.uid, 0);
		List<Diary> friends = feed(user, d -> d.bid > seenFriends && server.contacts.isFriend(user.uid, d.uid));
		List<Diary> follow = feed(user, d -> d.bid > seenFollow && server.contacts.follows(user.uid, d.uid));
		return Json.obj("status", "2800", "friends", friends.isEmpty() ? 0 : 1, "follow", follow.isEmpty() ? 0 : 1,
				"friends_face", friends.isEmpty() ? "" : store.user(friends.get(0).uid).face);
	}
}
