package com.dordelix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of picked users, carried between screens as the Serializable extra "INTENT_OBJ" (contact
 * pickers, chat members, diary visibility).
 */
public class AllowedUserList implements Serializable {
	public ArrayList<Contact> users = new ArrayList<Contact>();

	public AllowedUserList() {
	}

	public AllowedUserList(ArrayList<Contact> users) {
		this.users = users;
	}
}
