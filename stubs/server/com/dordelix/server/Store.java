/*
 * Stand-in for the app's servers (not part of the app): the in-memory store that every route shares: accounts and
 * their authcodes, uploaded files, the mails the server would send, and the websocket frames waiting per user.
 */
package com.dordelix.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, User> byAuthcode = new LinkedHashMap<String, User>();
	/** Uploaded files, served back at /files/<n>. */
	public final List<byte[]> files = new ArrayList<byte[]>();
	/** Mails the server would send: to, subject, text. Readable at /mail?to=<address>. */
	public final List<String[]> mails = new ArrayList<String[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 10001;
	/** Friend requests (apid) and group requests (gaid) are numbered from one sequence: the app keeps one notice per number. */
	private int nextNotice = 1;
	/** Seconds since the epoch, as the server's clock. */
	public int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public synchronized User addUser(String username, String password) {
		User user = new User(nextUid++, username, password);
		users.put(user.uid, user);
		return user;
	}

	/** The next number of a friend or group request. */
	public synchronized int nextNotice() {
		return nextNotice++;
	}

	public synchronized User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(username)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User user(int uid) {
		return users.get(uid);
	}

	public synchronized User userByAuthcode(String authcode) {
		return authcode == null || authcode.isEmpty() ? null : byAuthcode.get(authcode);
	}

	/** Hands out a new authcode for the user; older ones stop working. */
	public synchronized String login(User user) {
		if (user.authcode != null) {
			byAuthcode.remove(user.authcode);
		}
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		user.authcode = sb.toString();
		byAuthcode.put(user.authcode, user);
		return user.authcode;
	}

	public synchronized void logout(User user) {
		if (user.authcode != null) {
			byAuthcode.remove(user.authcode);
			user.authcode = null;
		}
	}

	/** Keeps an uploaded file and returns the URL it is served at. */
	public synchronized String saveFile(byte[] content, String host) {
		files.add(content);
		return "http://" + host + "/files/" + (files.size() - 1);
	}

	public synchronized void mail(String to, String subject, String text) {
		mails.add(new String[] { to, subject, text });
	}

	public String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
