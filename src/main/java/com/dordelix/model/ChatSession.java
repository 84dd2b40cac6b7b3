package com.dordelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * userInfo and items are created eagerly, so they start non-null.
 */
public final class ChatSession implements Serializable
{
	public UserInfo userInfo = new UserInfo();
	public String groupName;
	public String groupInfo;
	public boolean hasMore = false;
	public ArrayList<DiaryPost> items = new ArrayList<DiaryPost>();
}
