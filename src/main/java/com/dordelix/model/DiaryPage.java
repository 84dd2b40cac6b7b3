/*
 * Serializable diary page reply: owner's user info, success flag, error code and message, and the
 * posts.
 */
package com.dordelix.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class DiaryPage implements Serializable
{
	public UserInfo userInfo = new UserInfo();
	public String errorMessage;
	public String errorCode;
	public boolean success = false;
	public ArrayList<DiaryPost> items = new ArrayList<DiaryPost>();
}
