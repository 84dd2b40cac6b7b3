/*
 * Four Contact lists held side by side; each stays null until assigned.
 */
package com.dordelix.model;

import java.util.ArrayList;

public final class MemberGroups
{
	public ArrayList<Contact> admins;
	public ArrayList<Contact> followers;
	public ArrayList<Contact> members;
	public ArrayList<Contact> blacklist;
}
