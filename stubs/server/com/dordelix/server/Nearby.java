/*
 * Stand-in for the app's servers (not part of the app): the nearby tab. People, public groups, temporary group chats
 * and diaries near a place: the coordinates the app sends ("lat,lng" or "lat|lng"), else where index&act=sync last
 * put the user; nearest first, within Diaries.NEAR_KM. People who turned off "find me" (fw_findme 2) or who have the
 * viewer on their blacklist are left out. The filter (nearby&act=nearfilter) is Profiles.nearFilter(): sex 1/2, age,
 * job and tag by index, and the star sign (xz, 1 Aquarius .. 12 Capricorn).
 */
package com.dordelix.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dordelix.server.Diaries.Diary;

public final class Nearby {
	private static final int PAGE = 20;
	/** How long (seconds) a temporary group chat shows among the nearby chats. */
	private static final int CHAT_AGE = 24 * 3600;

	private final Server server;
	private final Store store;

	private Nearby(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Nearby register(Server server) {
		Nearby n = new Nearby(server);
		server.route("nearby", "nearhome", false, n::home);
		server.route("nearby", "neargroup", false, n::groups);
		server.route("nearby", "nearchat", false, n::chats);
		server.route("nearby", "favoruser", false, n::favoured);
		server.route("nearby", "nearfilter", false, r -> Json.obj("status", "2605", "filter",
				server.profiles.nearFilter()));
		return n;
	}

	/** The place to look around: coordinates in location ("lat,lng" or "lat|lng"), else the user's; null when none. */
	public static double[] place(String location, User user) {
		String[] parts = location == null ? new String[0] : location.split("[,|]");
		if (parts.length >= 2) {
			try {
				double lat = Double.parseDouble(parts[0].trim());
				double lng = Double.parseDouble(parts[1].trim());
				if (lat != 0 || lng != 0) {
					return new double[] { lat, lng };
				}
			} catch (NumberFormatException e) {
				// not coordinates
			}
		}
		return user != null && (user.lat != 0 || user.lng != 0) ? new double[] { user.lat, user.lng } : null;
	}

	private static double distance(double[] at, double lat, double lng) {
		return Groups.distanceKm(at[0], at[1], lat, lng);
	}

	private static boolean located(double lat, double lng) {
		return lat != 0 || lng != 0;
	}

	/** The people near the place (or, for a word that is not coordinates, whose place holds it), nearest first. */
	private List<User> people(User viewer, double[] at, String keyword) {
		List<User> list = new ArrayList<User>();
		for (User u : store.users.values()) {
			if (u == viewer || u.setting("fw_findme") != 1 || !located(u.lat, u.lng)
					|| (viewer != null && server.contacts.blocks(u.uid, viewer.uid))) {
				continue;
			}
			if (at != null ? distance(at, u.lat, u.lng) <= Diaries.NEAR_KM
					: !keyword.isEmpty() && u.location.toLowerCase().contains(keyword.toLowerCase())) {
				list.add(u);
			}
		}
		if (at != null) {
			list.sort((a, b) -> Double.compare(distance(at, a.lat, a.lng), distance(at, b.lat, b.lng)));
		}
		return list;
	}

	private static int age(User u) {
		if (u.birthday == 0) {
			return -1;
		}
		LocalDate born = Instant.ofEpochSecond(u.birthday).atZone(ZoneOffset.UTC).toLocalDate();
		return java.time.Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
	}

	/** 1 Aquarius .. 12 Capricorn, 0 when the birthday is unknown. */
	private static int starSign(User u) {
		if (u.birthday == 0) {
			return 0;
		}
		LocalDate born = Instant.ofEpochSecond(u.birthday).atZone(ZoneOffset.UTC).toLocalDate();
		int[] starts = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		int month = born.getMonthValue();
		int sign = born.getDayOfMonth() >= starts[month - 1] ? month : month - 1;
		return sign == 0 ? 12 : sign;
	}

	private String label(String key, int index) {
		for (Object o : server.profiles.nearFilter()) {
			Map<?, ?> filter = (Map<?, ?>) o;
			if (key.equals(filter.get("key"))) {
				List<?> items = (List<?>) filter.get("item");
				return index > 0 && index < items.size() ? String.valueOf(((Map<?, ?>) items.get(index)).get("k")) : "";
			}
		}
		return "";
	}

	private boolean matches(Request r, User u) {
		int sex = r.num("sex");
		if (sex != 0 && u.sex != sex) {
			return false;
		}
		int a = age(u);
		int[][] ages = { {}, { 0, 17 }, { 18, 22 }, { 23, 26 }, { 27, 35 }, { 36, 200 } };
		int ageIndex = r.num("age");
		if (ageIndex > 0 && ageIndex < ages.length && (a < ages[ageIndex][0] || a > ages[ageIndex][1])) {
			return false;
		}
		String job = label("job", r.num("job"));
		String tag = label("tag", r.num("tag"));
		return (job.isEmpty() || job.equals(u.job)) && (tag.isEmpty() || tag.equals(u.tag))
				&& (r.num("xz") == 0 || r.num("xz") == starSign(u));
	}

	private List<Group> groupsNear(double[] at, int gtype) {
		List<Group> list = new ArrayList<Group>();
		if (at == null) {
			return list;
		}
		for (Group g : server.groups.all()) {
			if (g.gtype == gtype && located(g.lat, g.lng) && distance(at, g.lat, g.lng) <= Diaries.NEAR_KM
					&& (gtype != 3 || g.dateline > store.now() - CHAT_AGE)) {
				list.add(g);
			}
		}
		list.sort((a, b) -> Double.compare(distance(at, a.lat, a.lng), distance(at, b.lat, b.lng)));
		return list;
	}

	private static <T> List<T> page(List<T> list, Request r) {
		int p = Math.max(1, r.num("p"));
		return list.subList(Math.min(list.size(), (p - 1) * PAGE), Math.min(list.size(), p * PAGE));
	}

	/** The faces of a group's members, the owner first, at most six. */
	private List<Object> faces(Group g) {
		List<Object> faces = new ArrayList<Object>();
		for (int uid : g.members.keySet()) {
			User u = store.user(uid);
			if (u != null && faces.size() < 6) {
				faces.add(u.face);
			}
		}
		return faces;
	}

	private String placeName(User user, String keyword) {
		if (!keyword.isEmpty()) {
			return keyword;
		}
		return user == null ? "" : user.location.split("\\|")[0];
	}

	/** The nearby tab: on page 1 the diaries, groups and chats near, then the people (filtered) page by page. */
	private Object home(Request r) {
		User viewer = r.user;
		String location = r.str("location").trim();
		String keyword = location.isEmpty() || place(location, null) != null ? "" : location;
		double[] at = keyword.isEmpty() ? place(location, viewer) : null;
		List<Object> people = new ArrayList<Object>();
		List<User> found = new ArrayList<User>();
		for (User u : people(viewer, at, keyword)) {
			if (matches(r, u)) {
				found.add(u);
			}
		}
		for (User u : page(found, r)) {
			Map<String, Object> m = u.info();
			m.put("sign", u.sign);
			people.add(m);
		}
		Map<String, Object> reply = Json.obj("status", "2600", "servertime", store.now(), "userlist", people);
		if (Math.max(1, r.num("p")) == 1) {
			List<Object> blog = new ArrayList<Object>();
			int blogNum = 0;
			for (Diary d : server.diaries.newestFirst()) {
				if (d.personal() && (viewer == null || d.uid != viewer.uid) && at != null && server.diaries.near(d, at)
						&& server.diaries.inFeed(viewer, d)) {
					blogNum++;
					if (blog.size() < 4) {
						blog.add(d.images.isEmpty() ? store.user(d.uid).face : d.images.get(0));
					}
				}
			}
			List<Group> groups = groupsNear(at, 1);
			List<Object> groupRows = new ArrayList<Object>();
			for (Group g : groups.subList(0, Math.min(2, groups.size()))) {
				groupRows.add(Json.obj("gid", g.gid, "face", g.face, "gname", g.gname, "members", g.members.size()));
			}
			List<Group> chats = groupsNear(at, 3);
			List<Object> chatFaces = new ArrayList<Object>();
			for (Group g : chats) {
				String face = g.face.isEmpty() && store.user(g.owner()) != null ? store.user(g.owner()).face : g.face;
				if (chatFaces.size() < 6) {
					chatFaces.add(face);
				}
			}
			List<Object> favoured = new ArrayList<Object>();
			for (User u : favouredPeople(viewer, at, keyword)) {
				if (favoured.size() < 3) {
					favoured.add(Json.obj("uid", u.uid, "username", u.username, "face", u.face));
				}
			}
			reply.put("blogNum", blogNum);
			reply.put("groupNum", groups.size());
			reply.put("chatNum", chats.size());
			reply.put("location", placeName(viewer, keyword));
			reply.put("blog", blog);
			reply.put("chat", chatFaces);
			reply.put("group", groupRows);
			reply.put("favoruser", favoured);
		}
		return reply;
	}

	private Object groups(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Group g : page(groupsNear(place(r.str("location"), r.user), 1), r)) {
			list.add(Json.obj("gid", g.gid, "gname", g.gname, "ginfo", g.ginfo, "face", g.face, "glocation", g.glocation,
					"members", g.members.size()));
		}
		return Json.obj("status", "2601", "group", list);
	}

	/** The temporary group chats started near the place in the last day. */
	private Object chats(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Group g : page(groupsNear(place(r.str("location"), r.user), 3), r)) {
			list.add(Json.obj("gid", g.gid, "gname", g.gname, "members", g.members.size(), "facelist", faces(g)));
		}
		return Json.obj("status", "2602", "chat", list);
	}

	/** The people near, the most popular first. */
	private List<User> favouredPeople(User viewer, double[] at, String keyword) {
		List<User> list = people(viewer, at, keyword);
		Map<Integer, Integer> scores = new java.util.LinkedHashMap<Integer, Integer>();
		for (User u : list) {
			scores.put(u.uid, server.hot.popularity(u));
		}
		list.sort((a, b) -> scores.get(b.uid) - scores.get(a.uid));
		return list;
	}

	private Object favoured(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (User u : favouredPeople(r.user, place(r.str("location"), r.user), "")) {
			if (list.size() < PAGE) {
				Map<String, Object> m = u.info();
				m.put("sign", u.sign);
				m.put("isfollow", r.user != null && server.contacts.follows(r.user.uid, u.uid) ? 1 : 0);
				list.add(m);
			}
		}
		return Json.obj("status", "2604", "userlist", list);
	}
}
