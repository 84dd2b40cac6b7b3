/*
 * Holds one user's profile fields and copies them into AppSettings keys through write.
 */
package com.dordelix.model;

import com.dordelix.storage.AppSettings;

import java.io.Serializable;

public final class UserInfo implements Serializable {
	public String background;
	public long birthday;
	public String face;
	public int grade;
	public int pr;
	public int sex;
	public int uid;
	public String username;
	public int jamId;

	/**
	 * Saves nothing unless settings and userInfo are both non-null and userInfo.uid equals uid. In
	 * that case it stores eight fields under KEY_ names and leaves out jamId.
	 */
	public static void write(UserInfo userInfo, int uid, AppSettings settings) {
		if (settings != null && userInfo != null && userInfo.uid == uid) {
			settings.saveValue("KEY_BACKGROUND", userInfo.background);
			settings.saveValue("KEY_USERNAME", userInfo.username);
			settings.saveValue("KEY_FACE", userInfo.face);
			settings.saveLong("KEY_BIRTHDAY", userInfo.birthday);
			settings.saveInt("KEY_SEX", userInfo.sex);
			settings.saveInt("KEY_PR", userInfo.pr);
			settings.saveInt("KEY_GRADE", userInfo.grade);
			settings.saveInt("KEY_UID", userInfo.uid);
		}
	}
}
