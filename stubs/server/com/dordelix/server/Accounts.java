/*
 * Stand-in for the app's servers (not part of the app): accounts. Register (with a name check), log in with a
 * password check and a new authcode, password recovery (this device, a code by mail, or friends who vouch), a new
 * password, a help request, a password change, and e-mail binding with a mailed confirmation code.
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {
	private final Server server;
	private final Store store;
	/** Recovery codes per uid: mailed (type email) or earned through friends (type friends). */
	private final Map<Integer, String> mailCodes = new LinkedHashMap<Integer, String>();
	private final Map<Integer, String> friendCodes = new LinkedHashMap<Integer, String>();
	/** Uids that this device may give a new password without a code (act=getpass with the device's id). */
	private final Map<Integer, String> deviceResets = new LinkedHashMap<Integer, String>();
	/**
	 * The account last registered or logged in on each device, by the devid's first field "BRAND DEVICE": the one
	 * that the login's devid ("BRAND DEVICE||ANDROID_ID|MAC") and the password screens' ("BRAND DEVICE|deviceId") share.
	 */
	private final Map<String, User> lastOnDevice = new LinkedHashMap<String, User>();
	/** E-mail confirmation codes per uid. */
	private final Map<Integer, String> emailCodes = new LinkedHashMap<Integer, String>();
	/** Help requests: username, email, content. */
	public final List<String[]> helpRequests = new ArrayList<String[]>();

	private Accounts(Server server) {
		this.server = server;
		this.store = server.store;
	}

	public static void register(Server server) {
		Accounts a = new Accounts(server);
		server.route("index", "doreg", a::register);
		server.route("index", "checkname", a::checkName);
		server.route("index", "dologin", a::login);
		server.route("index", "getpass", a::getPass);
		server.route("index", "getpwdbyf", a::passwordByFriends);
		server.route("index", "changepwd", a::changePassword);
		server.route("index", "posthelp", a::postHelp);
		server.route("index", "resetpwd", a::resetPassword);
		server.route("index", "bindemail", a::bindEmail);
		server.route("index", "activeemail", a::activeEmail);
		server.route("index", "delmailbind", a::unbindEmail);
	}

	private static Map<String, Object> status(String status) {
		return Json.obj("status", status);
	}

	/** The name rules the app checks too: 4 to 20 bytes (a CJK character counts 2), letters, digits, _ and CJK, no digit first. */
	static boolean validName(String name) {
		int bytes = 0;
		for (char c : name.toCharArray()) {
			boolean cjk = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
			if (!(cjk || c == '_' || (c < 128 && Character.isLetterOrDigit(c)))) {
				return false;
			}
			bytes += cjk ? 2 : 1;
		}
		return bytes >= 4 && bytes <= 20 && !Character.isDigit(name.charAt(0));
	}

	private Object register(Request r) {
		String name = r.str("username").trim();
		synchronized (store) {
			if (!validName(name)) {
				return status("5230");
			}
			if (store.userByName(name) != null) {
				return status("5231");
			}
			if (r.str("password").length() < 6) {
				return status("5234");
			}
			User user = store.addUser(name, r.str("password"));
			user.devid = r.str("devid");
			lastOnDevice.put(device(user.devid), user);
			String authcode = store.login(user);
			return Json.obj("status", "231", "authcode", authcode, "uid", user.uid, "username", user.username,
					"jam_id", user.jamId, "servertime", store.now());
		}
	}

	private static String device(String devid) {
		return devid.split("\\|")[0];
	}

	private Object checkName(Request r) {
		String name = r.str("username").trim();
		if (!validName(name)) {
			return status("5230");
		}
		return status(store.userByName(name) != null ? "5231" : "2230");
	}

	/** The reply of a login by password or by a recovery: authcode, userinfo and bindInfo. */
	private Map<String, Object> loggedIn(String status, User user) {
		String authcode = store.login(user);
		server.sockets.forceLogout(user);
		Map<String, Object> info = user.info();
		info.put("jam_id", user.jamId);
		info.put("servertime", store.now());
		info.put("money", user.money);
		info.put("address", user.address);
		info.put("school", user.school);
		info.put("giftcount", server.giftCount(user));
		return Json.obj("status", status, "authcode", authcode, "uid", user.uid, "userinfo", info, "bindInfo",
				Json.obj("email", user.email));
	}

	private Object login(Request r) {
		synchronized (store) {
			User user = store.userByName(r.str("username").trim());
			if (user == null || !user.password.equals(r.str("password"))) {
				return status("5232");
			}
			user.devid = r.str("devid");
			lastOnDevice.put(device(user.devid), user);
			return loggedIn("232", user);
		}
	}

	/**
	 * With a user name: how that account can be recovered (2331 a code by mail, 2333 friends, 5332 neither).
	 * With only this device's id: the account last used on it may set a new password (2335), else 5335.
	 */
	private Object getPass(Request r) {
		synchronized (store) {
			String name = r.str("username").trim();
			if (name.isEmpty()) {
				String device = r.str("devid");
				User u = device.isEmpty() ? null : lastOnDevice.get(device(device));
				if (u != null) {
					deviceResets.put(u.uid, device);
					return Json.obj("status", "2335", "uid", u.uid, "username", u.username);
				}
				return status("5335");
			}
			User user = store.userByName(name);
			if (user == null) {
				return status("5332");
			}
			if (user.email.contains("@")) {
				String code = store.randomDigits(6);
				mailCodes.put(user.uid, code);
				store.mail(user.email, "Your password recovery code", code);
				return Json.obj("status", "2331", "username", user.username, "email", user.email, "uid", user.uid);
			}
			List<Object> friends = new ArrayList<Object>();
			for (User f : server.friendsOf(user)) {
				friends.add(Json.obj("uid", f.uid, "face", f.face));
			}
			if (!friends.isEmpty()) {
				return Json.obj("status", "2333", "uid", user.uid, "friends", Json.write(friends));
			}
			return status("5332");
		}
	}

	/** The chosen people (1 to 3) must all be friends of the account: then a code lets it set a new password. */
	private Object passwordByFriends(Request r) {
		synchronized (store) {
			User user = store.user(r.num("uid"));
			List<Integer> chosen = r.nums("fuid[]");
			if (user == null || chosen.isEmpty() || chosen.size() > 3) {
				return status("5334");
			}
			List<Integer> friends = new ArrayList<Integer>();
			for (User f : server.friendsOf(user)) {
				friends.add(f.uid);
			}
			if (!friends.containsAll(chosen)) {
				return status("5334");
			}
			String code = store.randomDigits(6);
			friendCodes.put(user.uid, code);
			return Json.obj("status", "2334", "scode", code, "uid", user.uid);
		}
	}

	/** A new password with the mailed code, the friends' code, or from the device that asked (act=getpass). */
	private Object changePassword(Request r) {
		synchronized (store) {
			User user = store.user(r.num("uid"));
			if (user == null) {
				return status("5332");
			}
			String type = r.str("type");
			Map<Integer, String> codes = type.equals("email") ? mailCodes : type.equals("friends") ? friendCodes : null;
			boolean allowed = codes == null ? deviceResets.containsKey(user.uid)
					: !r.str("scode").isEmpty() && r.str("scode").equals(codes.get(user.uid));
			if (!allowed) {
				return status("5233");
			}
			if (r.str("password").length() < 6) {
				return status("5234");
			}
			(codes == null ? deviceResets : codes).remove(user.uid);
			user.password = r.str("password");
			return loggedIn("233", user);
		}
	}

	private Object postHelp(Request r) {
		if (r.str("username").trim().isEmpty() || !r.str("email").contains("@")) {
			return status("5290");
		}
		synchronized (store) {
			helpRequests.add(new String[] { r.str("username").trim(), r.str("email"), r.str("content") });
			store.mail(r.str("email"), "We received your request", "We will answer you at this address.");
		}
		return status("290");
	}

	private Object resetPassword(Request r) {
		synchronized (store) {
			User user = r.user;
			if (user == null) {
				return status("5001");
			}
			if (!user.password.equals(r.str("oldpwd"))) {
				return status("5210");
			}
			if (r.str("newpwd").length() < 6) {
				return status("5234");
			}
			user.password = r.str("newpwd");
			return status("2210");
		}
	}

	private Object bindEmail(Request r) {
		synchronized (store) {
			User user = r.user;
			if (user == null) {
				return status("5001");
			}
			String email = r.str("email").trim();
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return status("5343");
			}
			for (User u : store.users.values()) {
				if (u != user && u.email.equalsIgnoreCase(email)) {
					return status("5341");
				}
			}
			String code = store.randomDigits(6);
			user.pendingEmail = email;
			emailCodes.put(user.uid, code);
			store.mail(email, "Your e-mail check code", code);
			return status("2341");
		}
	}

	private Object activeEmail(Request r) {
		synchronized (store) {
			User user = r.user;
			if (user == null) {
				return status("5001");
			}
			String code = emailCodes.get(user.uid);
			if (code == null || !code.equals(r.str("checkcode").trim())) {
				return status("5342");
			}
			emailCodes.remove(user.uid);
			user.email = user.pendingEmail;
			user.pendingEmail = "";
			return Json.obj("status", "2342", "email", user.email);
		}
	}

	private Object unbindEmail(Request r) {
		synchronized (store) {
			User user = r.user;
			if (user == null) {
				return status("5001");
			}
			if (user.email.isEmpty() || !user.email.equalsIgnoreCase(r.str("email").trim())) {
				return status("5340");
			}
			user.email = "";
			return status("2340");
		}
	}
}
