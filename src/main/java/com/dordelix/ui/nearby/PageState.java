/*
 * Per-page state created for a NearByTabFragment. It starts with 3 columns and expanded set to
 * false; the user and list fields stay null until assigned.
 */
package com.dordelix.ui.nearby;

import com.dordelix.model.Contact;
import com.dordelix.model.GroupDetail;

import java.util.ArrayList;

/**
 * State for the NearbyAdapter class.
 */
public final class PageState {
	final NearByTabFragment owner;

	boolean expanded;

	public PageState(NearByTabFragment owner) {
		this.owner = owner;
		this.columns = 3;
		expanded = false;
	}

	int columns;
	Contact user;
	ArrayList<String> userIds;
	ArrayList<GroupDetail> diaries;
	ArrayList<String> favourites;
}
