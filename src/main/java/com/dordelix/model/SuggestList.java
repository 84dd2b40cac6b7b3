/*
 * Builds a sectioned contact suggestion list. Up to four source lists each give a match list, and
 * rebuild joins the match lists into results with an offset for each section. The database
 * constructor fills the sources by contact type, the list constructor takes ready match lists, and
 * filter recomputes the matches from the sources for a keyword.
 */
package com.dordelix.model;

import android.text.TextUtils;

import com.dordelix.json.PinyinHelper;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.SortKeyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class SuggestList {
	/**
	 * Created once by rebuild and then refilled in place, so callers that hold this list see every
	 * later rebuild.
	 */
	public ArrayList<Contact> results;
	public int primaryOffset;
	public int secondaryOffset;
	public int tertiaryOffset;
	public int quaternaryOffset;
	final String tag = "SuggestList";
	/**
	 * The unfiltered source lists; filter always starts from these, never from the current
	 * matches.
	 */
	ArrayList<Contact> primaryList;
	ArrayList<Contact> secondaryList;
	ArrayList<Contact> tertiaryList;
	ArrayList<Contact> quaternaryList;
	ArrayList<Contact> primaryMatches;
	ArrayList<Contact> secondaryMatches;
	ArrayList<Contact> tertiaryMatches;
	ArrayList<Contact> quaternaryMatches;

	/**
	 * i chooses which queryContactsByType calls fill which sections, and the match lists start as
	 * the source lists themselves, in query order. Cases 1, 2 and 3 leave some sections null, and
	 * no case fills the quaternary section. Any other i queries nothing and skips rebuild, so
	 * results stays null.
	 */
	public SuggestList(DordelixDatabase database, int i) {
		CommonUtils.clearState();
		switch (i) {
		case 0:
			this.primaryList = database.queryContactsByType(56);
			this.secondaryList = database.queryContactsByType(1);
			this.tertiaryList = database.queryContactsByType(4);
			this.primaryMatches = this.primaryList;
			this.secondaryMatches = this.secondaryList;
			this.tertiaryMatches = this.tertiaryList;
			this.rebuild();
			break;
		case 2: {
			this.secondaryList = database.queryContactsByType(1);
			this.secondaryMatches = this.secondaryList;
			this.rebuild();
			break;
		}
		case 1: {
			this.primaryList = database.queryContactsByType(40);
			this.primaryMatches = this.primaryList;
			this.rebuild();
			break;
		}
		case 3: {
			this.secondaryList = database.queryContactsByType(1);
			this.tertiaryList = database.queryContactsByType(4);
			this.secondaryMatches = this.secondaryList;
			this.tertiaryMatches = this.tertiaryList;
			this.rebuild();
			break;
		}
		case 5: {
			this.primaryList = database.queryContactsByType(24);
			this.secondaryList = database.queryContactsByType(1);
			this.tertiaryList = database.queryContactsByType(4);
			this.primaryMatches = this.primaryList;
			this.secondaryMatches = this.secondaryList;
			this.tertiaryMatches = this.tertiaryList;
			this.rebuild();
			break;
		}
		case 6: {
			this.primaryList = database.queryContactsByType(40);
			this.secondaryList = database.queryContactsByType(1);
			this.tertiaryList = database.queryContactsByType(4);
			this.primaryMatches = this.primaryList;
			this.secondaryMatches = this.secondaryList;
			this.tertiaryMatches = this.tertiaryList;
			this.rebuild();
			break;
		}
		}
	}

	/**
	 * Sets only the match lists that are non-null. The source lists stay null here, and filter
	 * works only from the source lists.
	 */
	public SuggestList(
			ArrayList<Contact> primaryList,
			ArrayList<Contact> secondaryList,
			ArrayList<Contact> tertiaryList,
			ArrayList<Contact> quaternaryList) {
		if (primaryList != null) {
			this.primaryMatches = primaryList;
		}
		if (secondaryList != null) {
			this.secondaryMatches = secondaryList;
		}
		if (tertiaryList != null) {
			this.tertiaryMatches = tertiaryList;
		}
		if (quaternaryList != null) {
			this.quaternaryMatches = quaternaryList;
		}
		this.rebuild();
	}

	// Joins the match lists into results and records where each non-empty
	// section starts in it (-1 for an empty section).
	private void rebuild() {
		int n = -1;
		// Created on the first rebuild only; later calls clear and refill the same list.
		if (this.results == null) {
			this.results = new ArrayList<Contact>();
		}
		this.results.clear();
		if (this.primaryMatches != null) {
			this.results.addAll(this.primaryMatches);
		}
		if (this.secondaryMatches != null) {
			this.results.addAll(this.secondaryMatches);
		}
		if (this.tertiaryMatches != null) {
			this.results.addAll(this.tertiaryMatches);
		}
		if (this.quaternaryMatches != null) {
			this.results.addAll(this.quaternaryMatches);
		}
		int n2;
		if (this.primaryMatches != null && this.primaryMatches.size() > 0) {
			n2 = 0;
		} else {
			n2 = -1;
		}
		this.primaryOffset = n2;
		int n3;
		if (this.secondaryMatches != null && this.secondaryMatches.size() > 0) {
			// When primary is present, secondary starts right after it; for example, 3 primary
			// entries put secondary at 3.
			if (this.primaryOffset != -1) {
				n3 = this.primaryMatches.size();
			} else {
				n3 = 0;
			}
		} else {
			n3 = n;
		}
		this.secondaryOffset = n3;
		int n4;
		if (this.tertiaryMatches != null && this.tertiaryMatches.size() > 0) {
			// Each later section starts after the nearest earlier non-empty section. With 3
			// primary entries, an empty secondary and 2 tertiary entries, tertiaryOffset is 0 + 3
			// = 3 and results holds 5 entries.
			if (this.secondaryOffset != -1) {
				n4 = this.secondaryOffset + this.secondaryMatches.size();
			} else if (this.primaryOffset != -1) {
				n4 = this.primaryOffset + this.primaryMatches.size();
			} else {
				n4 = 0;
			}
		} else {
			n4 = n;
		}
		this.tertiaryOffset = n4;
		int n5;
		if (this.quaternaryMatches != null && this.quaternaryMatches.size() > 0) {
			if (this.tertiaryOffset != -1) {
				n5 = this.tertiaryOffset + this.tertiaryMatches.size();
			} else if (this.secondaryOffset != -1) {
				n5 = this.secondaryOffset + this.secondaryMatches.size();
			} else if (this.primaryOffset != -1) {
				n5 = this.primaryOffset + this.primaryMatches.size();
			} else {
				n5 = 0;
			}
		} else {
			n5 = n;
		}
		this.quaternaryOffset = n5;
		CommonUtils.warmUp();
	}

	/**
	 * A null or empty keyword restores the unsorted source lists; any other keyword narrows each
	 * section through filterList. Either way, results is rebuilt and the same list object is
	 * returned.
	 */
	public final ArrayList<Contact> filter(String keyword) {
		if (keyword != null && !keyword.equals("")) {
			this.primaryMatches = filterList(this.primaryList, keyword);
			this.secondaryMatches = filterList(this.secondaryList, keyword);
			this.tertiaryMatches = filterList(this.tertiaryList, keyword);
			this.quaternaryMatches = filterList(this.quaternaryList, keyword);
			this.rebuild();
		} else {
			this.primaryMatches = this.primaryList;
			this.secondaryMatches = this.secondaryList;
			this.tertiaryMatches = this.tertiaryList;
			this.quaternaryMatches = this.quaternaryList;
			this.rebuild();
		}
		return this.results;
	}

	/**
	 * Keeps, in a new list, each contact whose userName contains match or whose PinyinHelper
	 * pinyin begins with it; both tests are case-sensitive. A null list gives an empty list, and
	 * an empty match sorts the input list in place and returns it.
	 */
	private static ArrayList<Contact> filterList(
			ArrayList<Contact> list, String match) {
		ArrayList<Contact> arrayList = new ArrayList<Contact>();
		if (list != null) {
			if (!TextUtils.isEmpty(match)) {
				Iterator<Contact> iterator = list.iterator();
				while (iterator.hasNext()) {
					Contact contact = iterator.next();
					String userName = contact.userName;
					if (userName.indexOf(match.toString()) == -1
							&& !PinyinHelper.getInstance().toPinyin(userName)
									.startsWith(match.toString())) {
						continue;
					}
					arrayList.add(contact);
				}
				list = arrayList;
			}
			// Each returned section is ordered by SortKeyComparator, not by query order.
			Collections.sort(list, new SortKeyComparator());
			arrayList = list;
		}
		return arrayList;
	}
}
