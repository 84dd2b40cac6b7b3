/*
 * Stand-in for the app's servers (not part of the app): one account and its profile.
 */
package com.dordelix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
	/** Gold beans: every account starts with Gifts.START. */
	public int money = Gifts.START;
	/** The e-mail address bound to the account ("" when none), and one waiting for its confirmation code. */
	public String email = "";
	public String pendingEmail = "";
	/** Where index&act=sync last put the user: "lat,lng" and the place's name. */
	public double lat;
	public double lng;
	public String location = "";
	/** Privacy and other settings by their field names (fw_findme, fw_chat, ...). */
	public final Map<String, String> settings = new LinkedHashMap<String, String>();
	/** The hobbies typed on the profile (changeinfo's favor). */
	public String favor = "";
	/** Places the user roamed to (index&act=sync with manyou=1), "name|address", newest first. */
	public final List<String> roaming = new ArrayList<String>();
	/**
	 * Gifts the user holds, kept by the gifts part: by gift_id, each {gift_id, gift_name, gift_img, gift_price, nums}.
	 * The profile replies list them and Server.giftCount adds up their nums.
	 */
	public final Map<String, Map<String, Object>> gifts = new LinkedHashMap<String, Map<String, Object>>();
	/** Kept by the diary part: how many diaries the user has, and their pictures' URLs, newest first. */
	public int blogs;
	public final List<String> blogImages = new ArrayList<String>();
	/** Kept by the diary part: per other uid, bit 1 (I do not see his diaries) and bit 2 (he does not see mine). */
	public final Map<Integer, Integer> blogBlack = new LinkedHashMap<Integer, Integer>();

	public User(int uid, String username, String password) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.jamId = String.valueOf(100000 + uid);
	}

	/**
	 * The userinfo object that most replies carry. The birthday (seconds) goes as text: the app reads it with
	 * SafeJsonObject.getLong, which takes a Long or a numeric string but not the Integer that a short number parses to.
	 */
	public Map<String, Object> info() {
		return Json.obj("uid", uid, "username", username, "face", face, "background", background, "birthday",
				String.valueOf(birthday), "sex", sex, "grade", grade, "pr", pr, "sign", sign, "tag", tag);
	}

	/** A setting by its field name (fw_findme, fw_chat, ...) as a number; 1 (allowed, on) when never set. */
	public int setting(String name) {
		try {
			return Integer.parseInt(settings.getOrDefault(name, "1"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
