/*
 * Tests the person pickers. AddNewPersonActivity is opened with a mode in INTENT_INTEGER and often
 * a group id and earlier picks. AddFromFansOrFollowActivity covers follows, fans and nearby
 * people. meWith builds the logged-in user with friends and fans on the server, and picker and
 * fromFansOrFollows build the launch Intents. pick taps a row by name, and usersOf turns users
 * into the AllowedUserList the screens take and return as INTENT_OBJ. After a submit, the tests
 * check the started chat, the activity's result and group membership on the server, reading server
 * state only under the store lock and waiting where the change lands later.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.AddFromFansOrFollowActivity;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.view.DialogTwoBtnActivity;

import org.junit.Test;

public class PickerTest extends ContactsBase {
	/** Me with friends (and fans following me) named name_1.. on the server, logged in; returns {me, friends...}. */
	private User[] meWith(String name, int friends, int fans) {
		// Slot 0 is me, slots 1..friends become friends and the rest become fans. Example:
		// meWith("x", 2, 1) makes x, then x_1 and x_2 as friends, and x_3 following x.
		User[] users = new User[1 + friends + fans];
		users[0] = newUser(name, "secret1");
		for (int i = 1; i < users.length; i++) {
			users[i] = loggedUser(name + "_" + i);
			if (i <= friends) {
				synchronized (server.store) {
					server.contacts.befriend(users[0].uid, users[i].uid);
				}
			} else {
				// A fan follows me through a server call made as that fan, with my uid as a
				// string.
				call(users[i], "contact", "dofollow", "touid", String.valueOf(users[0].uid));
			}
		}
		// Logging in comes last, after every relation exists, so the synced login starts with all
		// friends and fans in place.
		logInSynced(users[0]);
		return users;
	}

	private static AddNewPersonActivity picker(int mode, int gid, AllowedUserList already) {
		// gid 0 is passed when no group is involved. INTENT_OBJ is added only when there are
		// earlier picks.
		Intent intent = new Intent().putExtra("INTENT_INTEGER", mode).putExtra("INTENT_GID", gid);
		if (already != null) {
			intent.putExtra("INTENT_OBJ", already);
		}
		return open(AddNewPersonActivity.class, intent);
	}

	/** Taps the picker's row of the user named name (the list has a header row). */
	private static void pick(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		int pos = rowWith(list, R.id.userlist_name, name);
		// A negative position means no row shows that name, and the assert fails with the name as
		// its message.
		assertTrue(name, pos >= 0);
		list.performItemClick(null, pos, 0);
	}

	/**
	 * Each user becomes a Contact with only uid and username set.
	 */
	private static AllowedUserList usersOf(User... users) {
		AllowedUserList list = new AllowedUserList();
		for (User u : users) {
			Contact c = new Contact();
			c.userId = u.uid;
			c.userName = u.username;
			list.users.add(c);
		}
		return list;
	}

	// New chat with two picked friends makes a personal group (createprivacy) and opens its chat
	@Test
	public void newChatWithTwoFriends() {
		User[] users = meWith("pk_chat", 2, 0);
		AddNewPersonActivity activity = picker(1, 0, null);
		pick(activity, users[1].username);
		pick(activity, users[2].username);
		click(root(activity), R.id.addperson_bottom);
		Intent chat = started(activity, ChatActivity.class);
		// The started chat must carry group type 2 and 3 members (me plus two picks), and its
		// title must match the name the server gave the new group.
		assertEquals(2, chat.getIntExtra("INTENT_GTYPE", 0));
		assertEquals(3, chat.getIntExtra("INTENT_MEMBERS", 0));
		synchronized (server.store) {
			assertEquals(chat.getStringExtra("INTENT_USERNAME"),
					server.groups.group(chat.getIntExtra("INTENT_GID", 0)).gname);
		}
	}

	// After creating a group, invite friends (DialogTwoBtnActivity right button, ginvite gid, touid[])
	@Test
	public void inviteFriendsIntoGroup() {
		User[] users = meWith("pk_invite", 2, 0);
		// The group holds me and the first friend, so the second friend is the one still outside
		// to invite.
		int gid = personalGroup(users[0], users[1]);
		Activity dialog = open(DialogTwoBtnActivity.class, new Intent().putExtra("gid", gid));
		click(root(dialog), R.id.right_btn);
		Intent intent = started(dialog, AddNewPersonActivity.class);
		AddNewPersonActivity activity = open(AddNewPersonActivity.class, intent);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.addperson_group_nearby).getVisibility());
		pick(activity, users[2].username);
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.add_toast), toast());
		// The picker returns RESULT_OK and is finishing at once. Membership is waited for because
		// the server change arrives later.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		waitUntil(() -> {
			synchronized (server.store) {
				return server.groups.group(gid).isMember(users[2].uid);
			}
		});
	}

	// From a private chat's details, a discussion with the partner and a picked friend; then add one more
	@Test
	public void discussionFromChatDetails() {
		User[] users = meWith("pk_disc", 3, 0);
		// Mode 2 with the chat partner as the earlier pick: picking one more friend makes a group
		// of three.
		AddNewPersonActivity activity = picker(2, 0, usersOf(users[1]));
		pick(activity, users[2].username);
		click(root(activity), R.id.addperson_bottom);
		waitUntil(activity::isFinishing);
		Intent result = shadowOf(activity).getResultIntent();
		int gid = result.getIntExtra("INTENT_GID", 0);
		// The first entry in the returned INTENT_OBJ is the newly picked user, not the partner
		// passed in.
		assertEquals(users[2].uid, ((AllowedUserList) result.getSerializableExtra("INTENT_OBJ")).users.get(0).userId);
		synchronized (server.store) {
			assertEquals(3, server.groups.group(gid).members.size());
			assertEquals(result.getStringExtra("INTENT_USERNAME"), server.groups.group(gid).gname);
		}
		// The second round reopens the picker in mode 4 on that gid, with both current members as
		// earlier picks. The result carries 4 back as INTENT_TYPE, and the third friend joins as
		// Group.MEMBER.
		activity = picker(4, gid, usersOf(users[1], users[2]));
		pick(activity, users[3].username);
		click(root(activity), R.id.addperson_bottom);
		waitUntil(activity::isFinishing);
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("INTENT_TYPE", 0));
		synchronized (server.store) {
			assertEquals(Group.MEMBER, server.groups.group(gid).role(users[3].uid));
		}
	}

	// Pick who sees a diary: earlier picks come preselected, the picks return as INTENT_OBJ
	@Test
	public void pickDiaryReaders() {
		User[] users = meWith("pk_diary", 2, 0);
		AddNewPersonActivity activity = picker(5, 0, usersOf(users[1]));
		TextView count = (TextView) activity.findViewById(R.id.count);
		// With one earlier pick out of two friends, the counter reads the select-ok label followed
		// by (1/2).
		assertEquals(activity.getString(R.string.chat_start_select_ok) + "(1/2)", count.getText().toString());
		pick(activity, users[2].username);
		click(root(activity), R.id.addperson_bottom);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result holds both the preselected user and the new pick.
		assertEquals(2, ((AllowedUserList) shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_OBJ")).users
				.size());
	}

	// Picker checks: nothing picked (toast), taps past the limit ignored, back returns RESULT_OK, a full group takes no pick
	@Test
	public void pickerChecks() {
		User[] users = meWith("pk_chk", 2, 0);
		AddNewPersonActivity activity = picker(5, 0, null);
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.addnewperson_toast), toast());
		// The key's separator is the fullwidth low line U+FF3F, not an ASCII underscore, so only a
		// reader using the same character matches it. An already-have count of gmembers - 1 leaves
		// room for one pick, so the second tap is ignored and the counter stays at (1/1).
		activity = open(AddNewPersonActivity.class, new Intent().putExtra("INTENT_GID", 1)
				.putExtra("INTENT_ALREADY_HAVE\uff3fCOUNT", server.profiles.gmembers - 1));
		TextView count = (TextView) activity.findViewById(R.id.count);
		pick(activity, users[1].username);
		pick(activity, users[2].username);
		assertEquals(activity.getString(R.string.selected_friends) + "(1/1)", count.getText().toString());
		// Leaving with back still sets RESULT_OK.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// With the count equal to gmembers the group is full: the tap picks nobody, and submitting
		// shows the nothing-picked toast.
		activity = open(AddNewPersonActivity.class, new Intent().putExtra("INTENT_GID", 1)
				.putExtra("INTENT_ALREADY_HAVE\uff3fCOUNT", server.profiles.gmembers));
		pick(activity, users[1].username);
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.addnewperson_toast), toast());
	}

	/**
	 * which goes in INTENT_FOLLOWORFANS, mode in INTENT_INTEGER, and limit in the defaultc extra.
	 */
	private static AddFromFansOrFollowActivity fromFansOrFollows(String which, int mode, int gid, int limit) {
		return open(AddFromFansOrFollowActivity.class, new Intent().putExtra("INTENT_FOLLOWORFANS", which)
				.putExtra("INTENT_INTEGER", mode).putExtra("INTENT_GID", gid).putExtra("defaultc", limit));
	}

	// A follow picked in the new-chat picker opens a private chat
	@Test
	public void chatWithAFollow() {
		User me = loggedUser("pk_follow");
		User followed = loggedUser("pk_follow_star");
		call(me, "contact", "dofollow", "touid", String.valueOf(followed.uid));
		// The login is synced after the follow, so the local follows list includes the followed
		// user.
		logInSynced(me);
		AddNewPersonActivity newChat = picker(1, 0, null);
		// From the new-chat picker, addperson_group_open starts the follows/fans picker, and its
		// Intent is replayed.
		click(root(newChat), R.id.addperson_group_open);
		AddFromFansOrFollowActivity activity = open(AddFromFansOrFollowActivity.class,
				started(newChat, AddFromFansOrFollowActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		// A single tap on a follow starts a private chat with them and sets RESULT_OK, with no
		// submit button.
		list.performItemClick(null, rowWith(list, R.id.userlist_name, followed.username), 0);
		assertEquals(followed.uid, started(activity, ChatActivity.class).getIntExtra("INTENT_TO_UID", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	// Invite fans found by the search box, up to the limit (ginvite gid, touid[])
	@Test
	public void inviteFansFoundBySearch() {
		// Me, one friend and three fans. The group holds me and the friend, and the fans picker is
		// opened on it with a limit of 1.
		User[] users = meWith("pk_fans", 1, 3);
		int gid = personalGroup(users[0], users[1]);
		AddFromFansOrFollowActivity activity = fromFansOrFollows("0", 0, gid, 1);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitForRows(list, 3);
		// Typing one fan's name filters the three rows down to one and shows the clear icon. The
		// filtered row 0 is that fan, and it gets picked.
		type(root(activity), R.id.search_text, users[3].username);
		waitForRows(list, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_clear).getVisibility());
		list.performItemClick(null, 0, 0);
		// Clearing restores three rows and keeps the earlier pick. A tap on another fan would pass
		// the limit of 1, so addnewperson_toast1 is shown instead.
		click(root(activity), R.id.ic_clear);
		waitForRows(list, 3);
		list.performItemClick(null, rowWith(list, R.id.userlist_name, users[2].username), 0);
		assertEquals(activity.getString(R.string.addnewperson_toast1), toast());
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.add_toast), toast());
		assertTrue(activity.isFinishing());
		waitUntil(() -> {
			synchronized (server.store) {
				return server.groups.group(gid).isMember(users[3].uid);
			}
		});
		// Only the searched fan joined: me, the friend and that fan make three members.
		synchronized (server.store) {
			assertEquals(3, server.groups.group(gid).members.size());
		}
	}

	// People near the group (app=group&act=nearuser) are listed for inviting
	@Test
	public void nearbyPeople() {
		User[] users = meWith("pk_near", 1, 0);
		User near = loggedUser("pk_near_by");
		synchronized (server.store) {
			// Coordinates are set directly on the server users, under the lock, with only 0.0001
			// degrees of longitude between them, so the nearby list puts the second user at row 0.
			users[0].lat = near.lat = 48.8566;
			users[0].lng = 2.3522;
			near.lng = 2.3523;
		}
		AddFromFansOrFollowActivity activity = open(AddFromFansOrFollowActivity.class, new Intent()
				.putExtra("INTENT_ADDNEWPERSON_NEARBY", true).putExtra("defaultc", 5));
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(0, rowWith(list, R.id.userlist_name, near.username));
	}

	// Follows/fans picker checks: an empty list says so; nothing picked (toast)
	@Test
	public void fansPickerChecks() {
		// A new user with no fans, logged in and synced, so the fans list is empty.
		logInSynced(newUser("pk_nofans", "secret1"));
		AddFromFansOrFollowActivity activity = fromFansOrFollows("0", 0, 1, 5);
		TextView empty = (TextView) activity.findViewById(R.id.no_friend);
		assertEquals(activity.getString(R.string.Contact_fans_fragment), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.addnewperson_toast), toast());
		// The refused submit leaves the local contacts of type 2 empty.
		assertEquals(0, DordelixDatabase.getInstance().queryContactsOfType(2).size());
	}
}
