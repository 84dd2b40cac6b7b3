/*
 * Stand-in for the app's servers (not part of the app): chat messages. chat&act=send keeps a message in its
 * conversation (a pair of users, or a group) under a new mid (one counter for all, so mids never repeat) and tells
 * the receiver's socket: t=1 {u: sender} for a private message, t=2 {g: gid} to every other member of a group.
 * chat&act=get answers the messages newer than maxmid that the others sent in that conversation.
 *
 * For the other routes (held in server.chat; call them while holding the store's lock):
 *   post(from, toUid, gid, type, content)   sends a message as chat&act=send does (e.g. type 5, a gift:
 *                                           "name|img|price"); the reply map, status "200" or the failure status
 *   shares                                  the diary part may set it: given a shared item's content ("b|<bid>" or
 *                                           "h|<hid>"), the shareAry {bid, hid, url, c_text, c_image, c_audio}
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class Chat {
	/** One message. type: 0 text, 1 picture, 2 voice ("url|seconds"), 3 place, 4 card ("u|uid" or "g|gid"), 5 gift, 7 share. */
	private static final class Message {
		int mid;
		int from;
		int to;
		int gid;
		int type;
		String content;
		int dateline;
	}

	private final Server server;
	private final Store store;
	private final Map<String, List<Message>> conversations = new LinkedHashMap<String, List<Message>>();
	private int nextMid = 1;
	/** The shareAry of a shared diary or topic; by default only the ids that the content names. */
	public Function<String, Map<String, Object>> shares = content -> {
		String[] parts = content.split("\\|");
		int id = parts.length > 1 ? parseInt(parts[1]) : 0;
		return Json.obj("bid", parts[0].equals("b") ? id : 0, "hid", parts[0].equals("h") ? id : 0, "url", "",
				"c_text", "", "c_image", "", "c_audio", "");
	};

	private Chat(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static Chat register(Server server) {
		Chat c = new Chat(server);
		server.route("chat", "send", true, c::send);
		server.route("chat", "get", true, c::get);
		return c;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String key(int a, int b, int gid) {
		return gid != 0 ? "g" + gid : "u" + Math.min(a, b) + "_" + Math.max(a, b);
	}

	/**
	 * type 1 and 2 carry the file (or, when forwarded, the URL in message); a voice message also audio_length. The
	 * reply has the mid and, for a file, its url; a picture sent in its original size (l=1) is answered with the large
	 * picture's address (url + "_l", which the app's picture viewer offers in full size).
	 */
	private Object send(Request r) {
		int type = r.num("type");
		String content = r.str("message");
		String url = "";
		byte[] file = r.files.get("file");
		if ((type == 1 || type == 2) && file != null) {
			url = store.saveFile(file, r.host) + (type == 1 && r.num("l") == 1 ? "_l" : "");
			content = url;
		}
		if (type == 2 && !content.trim().isEmpty()) {
			content = content + "|" + r.num("audio_length");
		}
		Map<String, Object> reply = post(r.user, r.num("to_uid"), r.num("gid"), type, content);
		if (!url.isEmpty()) {
			reply.put("url", url);
		}
		return reply;
	}

	/** Keeps the message and tells the receivers; the reply, status "200" with mid and dateline, or a failure. */
	public Map<String, Object> post(User from, int toUid, int gid, int type, String content) {
		if (content.trim().isEmpty()) {
			return Json.obj("status", "5600");
		}
		Group g = null;
		if (gid != 0) {
			g = server.groups.group(gid);
			if (g == null) {
				return Json.obj("status", "5434");
			}
			if (!g.isMember(from.uid)) {
				return Json.obj("status", "5435");
			}
		} else {
			User to = store.user(toUid);
			Contacts contacts = server.contacts;
			if (to == null) {
				return Json.obj("status", "5400");
			}
			if (to == from) {
				return Json.obj("status", "5401");
			}
			if (contacts.blocks(to.uid, from.uid)) {
				return Json.obj("status", "5403");
			}
			if (to.setting("fw_chat") == 2 && !contacts.isFriend(to.uid, from.uid)) {
				return Json.obj("status", "5405");
			}
		}
		Message m = new Message();
		m.mid = nextMid++;
		m.from = from.uid;
		m.to = g == null ? toUid : 0;
		m.gid = gid;
		m.type = type;
		m.content = content;
		m.dateline = store.now();
		String key = key(m.from, m.to, gid);
		List<Message> list = conversations.get(key);
		if (list == null) {
			list = new ArrayList<Message>();
			conversations.put(key, list);
		}
		list.add(m);
		if (g == null) {
			server.sockets.push(toUid, 1, Json.obj("u", from.uid));
		} else {
			for (int uid : g.members.keySet()) {
				if (uid != from.uid) {
					server.sockets.push(uid, 2, Json.obj("g", gid));
				}
			}
		}
		return Json.obj("status", "200", "mid", String.valueOf(m.mid), "dateline", m.dateline);
	}

	/** The messages of the conversation with from_uid (or of group gid) newer than maxmid, sent by the others. */
	private Object get(Request r) {
		User me = r.user;
		int gid = r.num("gid");
		Group g = null;
		if (gid != 0) {
			g = server.groups.group(gid);
			if (g == null) {
				return Json.obj("status", "5434");
			}
			if (!g.isMember(me.uid)) {
				return Json.obj("status", "5435");
			}
		}
		int maxmid = r.num("maxmid");
		List<Object> list = new ArrayList<Object>();
		List<Message> messages = conversations.get(key(me.uid, r.num("from_uid"), gid));
		if (messages != null) {
			for (Message m : messages) {
				if (m.mid > maxmid && m.from != me.uid) {
					list.add(row(me, m, g));
				}
			}
		}
		return Json.obj("status", "201", "isadmin", g != null && g.isAdmin(me.uid) ? 1 : 0, "servertime", store.now(),
				"list", list);
	}

	private Map<String, Object> row(User me, Message m, Group g) {
		User from = store.user(m.from);
		Map<String, Object> row = Json.obj("mid", String.valueOf(m.mid), "dateline", m.dateline, "type", m.type,
				"content", m.content, "to_uid", m.to, "from_uid", m.from, "from_name", from.username, "from_face",
				from.face, "isfriend", server.contacts.isFriend(me.uid, m.from) ? 1 : 0, "gid", m.gid, "gtype",
				g == null ? 0 : g.gtype, "gname", g == null ? "" : g.gname, "gface", g == null ? "" : g.face, "members",
				g == null ? 0 : g.members.size(), "title", "");
		String[] parts = m.content.split("\\|");
		if (m.type == 4 && parts.length > 1) {
			if (parts[0].equals("g")) {
				Group card = server.groups.group(parseInt(parts[1]));
				row.put("title", "Group card");
				if (card != null) {
					row.put("groupinfo", card.info());
				}
			} else {
				User card = store.user(parseInt(parts[1]));
				row.put("title", "Contact card");
				if (card != null) {
					row.put("userinfo", card.info());
				}
			}
		} else if (m.type == 7) {
			row.put("title", parts[0].equals("h") ? "Shared a hot topic" : "Shared a diary post");
			row.put("shareAry", shares.apply(m.content));
		}
		return row;
	}
}
