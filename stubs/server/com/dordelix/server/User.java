/*
 * Stand-in for the app's servers (not part of the app): one account and its profile.
 */
package com.dordelix.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {
	public final int uid;
	public String username;
	public String password;
	public String devid = "";
	public String authcode;
	public String face = "";
	public String background = "";
	public long birthday;
	public int sex;
	public int grade = 1;
	public int pr;
	public String sign = "";
	public String school = "";
	public String job = "";
	public String address = "";
	public String tag = "";
	public String jamId;
	public int money;
	/** The e-mail address bound to the account ("" when none), and one waiting for its confirmation code. */
	public String email = "";
	public String pendingEmail = "";
	/** Where index&act=sync last put the user: "lat,lng" and the place's name. */
	public double lat;
	public double lng;
	public String location = "";
	/** Privacy and other settings by their field names (fw_findme, fw_chat, ...). */
	public final Map<String, String> settings = new LinkedHashMap<String, String>();

	public User(int uid, String username, String password) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.jamId = String.valueOf(100000 + uid);
	}

	/** The userinfo object that most replies carry. */
	public Map<String, Object> info() {
		return Json.obj("uid", uid, "username", username, "face", face, "background", background, "birthday",
				birthday, "sex", sex, "grade", grade, "pr", pr, "sign", sign, "tag", tag);
	}
}
