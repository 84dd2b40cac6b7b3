/*
 * A total count plus a Contact list that starts empty, not null.
 */
package com.dordelix.model;

import java.util.ArrayList;

public final class MemberList
{
	public int total;
	public ArrayList<Contact> members = new ArrayList<Contact>();
}
