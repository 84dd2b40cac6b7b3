/*
 * Drives PublicGroupActivity through its public and personal group lists against the in-process
 * test server. Each test seeds users and groups on the server, logs the app in, opens the screen
 * with openGroups, and then checks rows, toasts and started intents. It also checks the app's
 * local contact table through hasContact and the server's store. openGroups keeps the opened
 * activity and its ListView in fields that the row helpers then read, so it must run before any
 * row lookup. recommendations also records the recommended group's gid in recGroup, because the
 * rows show only names.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.contacts.PublicGroupActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PublicGroupTest extends ContactsBase {
	/**
	 * Replaced on every openGroups call, so assertions and row lookups always refer to the screen
	 * opened last.
	 */
	private PublicGroupActivity activity;
	private ListView list;
	/** The recommended group's gid. */
	private int recGroup;

	/** Opens the public (else personal) groups of uid (0: mine) and waits for the reply and for rows rows (unless -1). */
	private void openGroups(boolean publicOnes, int uid, int rows) {
		Intent intent = new Intent().putExtra("INTENT_GROUP", publicOnes);
		// Leaving INTENT_UID out makes the screen list the logged-in user's own groups.
		// seeAnotherUsersGroups passes other.uid instead and gets the other user's title and no
		// add menu.
		if (uid != 0) {
			intent.putExtra("INTENT_UID", uid);
		}
		// setup() drives the activity through create, start and resume, so its first request is
		// already sent when this returns.
		activity = Robolectric.buildActivity(PublicGroupActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(publicOnes ? R.id.publicgroup : R.id.personalgroup);
		// The rows are only checked once LoadingDialog.dialog is null. With rows = -1 this is the
		// only wait, which recommendations and createFromMenu rely on.
		waitUntil(() -> LoadingDialog.dialog == null);
		// A count of 0 waits for an empty list, as the empty-list checks use; any negative count
		// skips the wait.
		if (rows >= 0) {
			waitForRows(list, rows);
		}
	}



	/**
	 * Me without groups, and the most popular user owning the biggest group (its members not findable): the screen
	 * recommends both. Returns {me, rec}.
	 */
	private User[] recommendations(String name) {
		// rec gets a pr of 1000000000. No other user created in this file sets pr.
		User rec = loggedUser(name + "_rec");
		rec.pr = 1000000000;
		User[] members = new User[50];
		// Each of the 50 members gets fw_findme "2", the value chatPrivacySavedAndSent expects on
		// the server after "find me" is switched off.
		for (int i = 0; i < members.length; i++) {
			members[i] = newUser(name + "_member" + i, "secret1");
			members[i].settings.put("fw_findme", "2");
		}
		// The gid is kept in recGroup because the recommended row shows only the group name. Tests
		// that must check the server or an intent read it from here.
		recGroup = publicGroup(rec, name + "_group", members);
		// me is created after rec's group exists and owns no group. The recommendation rows are
		// then the only content of the list.
		User me = logInSynced(newUser(name, "secret1"));
		openGroups(true, 0, -1);
		waitUntil(() -> rowWith(list, R.id.grouplist_name, name + "_group") >= 0);
		// Callers use index 0 for the logged-in user and index 1 for the recommended person.
		return new User[] { me, rec };
	}

	/**
	 * Linear scan over every local contact of the given type. Group checks pass a gid as uid, so
	 * for those types the test relies on userId holding the group's id. Returns false when the
	 * type has no contacts at all.
	 */
	private static boolean hasContact(int type, int uid) {
		for (Contact c : DordelixDatabase.getInstance().queryContactsOfType(type)) {
			if (c.userId == uid) {
				return true;
			}
		}
		return false;
	}

	// See my joined and followed groups (app=contact&act=mygroup)
	@Test
	public void seeMyGroups() {
		User me = loggedUser("pg_mine");
		User other = loggedUser("pg_mine_other");
		int mine = publicGroup(me, "Mine group");
		int theirs = publicGroup(other, "Their group");
		// The follow is made on the server before the app logs in, so the first mygroup reply
		// already holds both groups.
		call(me, "contact", "dofollowgroup", "gid", String.valueOf(theirs));
		logInSynced(me);
		// Exactly two rows are awaited: the owned group at 0 and the followed group at 1, as
		// asserted below.
		openGroups(true, 0, 2);
		View first = row(list, 0);
		assertEquals("Mine group", text(first, R.id.grouplist_name));
		assertEquals(activity.getString(R.string.PublicGroup_tv1), text(first, R.id.textViewType));
		// The admin marker is checked only on the owned row.
		assertEquals(View.VISIBLE, first.findViewById(R.id.admin).getVisibility());
		View second = row(list, 1);
		assertEquals("Their group", text(second, R.id.grouplist_name));
		assertEquals(activity.getString(R.string.PublicGroup_tv2), text(second, R.id.textViewType));
		assertEquals(activity.getString(R.string.searchResult_followed), text(second, R.id.grouplist_follow_text));
		// Loading the list stores the owned group as contact type 8 and the followed one as type
		// 16.
		assertTrue(hasContact(8, mine));
		assertTrue(hasContact(16, theirs));
	}

	// See another user's groups (mygroup with uid; nothing saved, no add menu)
	@Test
	public void seeAnotherUsersGroups() {
		User other = loggedUser("pg_ta");
		int theirs = publicGroup(other, "Ta group");
		logInSynced(newUser("pg_ta_viewer", "secret1"));
		// Viewing as pg_ta_viewer with other's uid, so one row is expected: other's single group.
		openGroups(true, other.uid, 1);
		assertEquals("Ta group", text(row(list, 0), R.id.grouplist_name));
		assertEquals(activity.getString(R.string.ta_group_title), activity.getActionBar().getTitle().toString());
		// No menu item with id 0 exists, so no add action is offered for another user's list.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(0));
		// Unlike seeMyGroups, where the owned group is saved as type 8, viewing someone else's
		// groups saves nothing locally.
		assertFalse(hasContact(8, theirs));
	}

	// Open a recommended person (profile) and a recommended group (group home)
	@Test
	public void openRows() {
		User[] users = recommendations("pg_open");
		// rowWith returns the position of the row whose grouplist_name text equals the name, or a
		// negative value. The person row is found by username.
		row(list, rowWith(list, R.id.grouplist_name, users[1].username)).performClick();
		assertEquals(users[1].uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		row(list, rowWith(list, R.id.grouplist_name, "pg_open_group")).performClick();
		// Only a positive INTENT_GID is required; 0 is the default returned when the extra is
		// absent.
		assertTrue(started(activity, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0) > 0);
	}

	// Follow, then unfollow a group from its row (app=contact&act=dofollowgroup)
	@Test
	public void followAndUnfollowGroup() {
		recommendations("pg_fgroup");
		int pos = rowWith(list, R.id.grouplist_name, "pg_fgroup_group");
		int gid = recGroup;
		// Each assertion fetches row(list, pos) again instead of reusing a view, so it reads the
		// adapter's current state after the reply.
		tapButton(row(list, pos), R.id.grouplist_follow_img);
		assertEquals(activity.getString(R.string.searchResult_followed), text(row(list, pos), R.id.grouplist_follow_text));
		assertEquals("Group followed", toast());
		assertTrue(hasContact(16, gid));
		tapButton(row(list, pos), R.id.grouplist_follow_img);
		assertEquals(activity.getString(R.string.searchResult_follow), text(row(list, pos), R.id.grouplist_follow_text));
		assertEquals("Group unfollowed", toast());
		assertFalse(hasContact(16, gid));
		// me was the only follower, so after the unfollow the server's follower set of the group
		// is empty.
		synchronized (server.store) {
			assertTrue(server.groups.group(gid).followers.isEmpty());
		}
	}

	// Follow, then unfollow a recommended person (dofollow / delfollow)
	@Test
	public void followAndUnfollowPerson() {
		User[] users = recommendations("pg_fperson");
		int pos = rowWith(list, R.id.grouplist_name, users[1].username);
		tapButton(row(list, pos), R.id.grouplist_follow_img);
		assertEquals(activity.getString(R.string.searchResult_followed), text(row(list, pos), R.id.grouplist_follow_text));
		assertEquals("Followed", toast());
		// A followed person is saved locally as contact type 4, and the server's follows(me, rec)
		// holds until the second tap.
		assertTrue(hasContact(4, users[1].uid));
		synchronized (server.store) {
			assertTrue(server.contacts.follows(users[0].uid, users[1].uid));
		}
		tapButton(row(list, pos), R.id.grouplist_follow_img);
		assertEquals("Unfollowed", toast());
		assertFalse(hasContact(4, users[1].uid));
		synchronized (server.store) {
			assertFalse(server.contacts.follows(users[0].uid, users[1].uid));
		}
	}

	// Row actions: ask a person for friendship, ask to join a group, chat in a group I am in
	@Test
	public void rowActions() {
		User[] users = recommendations("pg_act");
		// On a person row isin_img opens the input dialog; answerInput types the greeting and
		// presses the ok button.
		tapButton(row(list, rowWith(list, R.id.grouplist_name, users[1].username)), R.id.isin_img);
		answerInput("hello", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("Friend request sent", toast());
		int pos = rowWith(list, R.id.grouplist_name, "pg_act_group");
		int gid = recGroup;
		tapButton(row(list, pos), R.id.isin_img);
		answerInput("let me in", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("Join request sent", toast());
		synchronized (server.store) {
			// Membership is granted directly in the server store. update2 then reloads the list so
			// the same button turns into a chat entry.
			server.groups.group(gid).members.put(users[0].uid, Group.MEMBER);
		}
		activity.update2();
		// The wait ends when the group row sits at position 0; later lines tap row 0 directly.
		waitUntil(() -> rowWith(list, R.id.grouplist_name, "pg_act_group") == 0);
		tapButton(row(list, 0), R.id.isin_img);
		Intent chat = started(activity, ChatActivity.class);
		assertEquals(gid, chat.getIntExtra("INTENT_GID", 0));
		// INTENT_GTYPE 1 is the value a public group's chat gets here and in SearchTest;
		// openPersonalGroupChat expects 2 for a personal group.
		assertEquals(1, chat.getIntExtra("INTENT_GTYPE", 0));
	}

	// The add menu opens the public or the personal group creation
	@Test
	public void createFromMenu() {
		logInSynced(newUser("pg_menu", "secret1"));
		openGroups(true, 0, -1);
		// The add menu is reached through the action view of item 0, not through a menu item
		// click.
		shadowOf(activity).getOptionsMenu().getItem(0).getActionView().performClick();
		started(activity, CreatePublicGroupActivity.class);
		// The personal list of a new user is empty, so 0 rows are awaited before the menu is used
		// again.
		openGroups(false, 0, 0);
		shadowOf(activity).getOptionsMenu().getItem(0).getActionView().performClick();
		started(activity, PersonalGroupActivity.class);
	}

	/** Me in a personal group with two others; opens the personal groups. Returns its gid. */
	private int personalGroup(String name) {
		User me = loggedUser(name);
		// Calls the inherited personalGroup(User, User...) overload, which returns the gid. This
		// String overload adds the login and opening of the list.
		int gid = personalGroup(me, newUser(name + "_a", "secret1"), newUser(name + "_b", "secret1"));
		logInSynced(me);
		openGroups(false, 0, 1);
		return gid;
	}

	// See my personal groups (app=contact&act=privategroup)
	@Test
	public void seeMyPersonalGroups() {
		int gid = personalGroup("pg_psn");
		View row = row(list, 0);
		// The row name joins the members' names with ", ", owner first. The members count "(3)"
		// includes the owner.
		assertEquals("pg_psn, pg_psn_a, pg_psn_b", text(row, R.id.grouplist_name));
		assertEquals("(3)", text(row, R.id.members));
		assertTrue(hasContact(32, gid));
	}

	// Open a personal group's chat
	@Test
	public void openPersonalGroupChat() {
		int gid = personalGroup("pg_psnchat");
		// performItemClick with a null view and position 0 starts the chat of the only row.
		list.performItemClick(null, 0, 0);
		Intent chat = started(activity, ChatActivity.class);
		assertEquals(gid, chat.getIntExtra("INTENT_GID", 0));
		assertEquals(2, chat.getIntExtra("INTENT_GTYPE", 0));
		// INTENT_ISADMIN is 1 because the logged-in user created the group.
		assertEquals(1, chat.getIntExtra("INTENT_ISADMIN", 0));
	}

	// Remove a personal group from the contacts (gsetting incontact=2)
	@Test
	public void removePersonalGroup() {
		int gid = personalGroup("pg_psndel");
		// The long click is sent through the listener itself, with a null view, to open the delete
		// dialog for row 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInDialog(activity.getString(R.string.delete));
		waitForRows(list, 0);
		assertFalse(hasContact(32, gid));
		// The server is polled until incontact holds 2 for the owner. getOrDefault with 1 treats a
		// missing entry as not yet changed.
		waitUntil(() -> {
			synchronized (server.store) {
				return server.groups.group(gid).incontact.getOrDefault(server.groups.group(gid).owner(), 1) == 2;
			}
		});
	}

	// Refusals and empties: a hidden group list (5404), a join request to a full group (5440), no personal group
	@Test
	public void refusalsAndEmptyLists() {
		User other = loggedUser("pg_hidden");
		publicGroup(other, "Hidden group");
		other.settings.put("fw_mygroup", "3");
		recommendations("pg_full");
		tapButton(row(list, rowWith(list, R.id.grouplist_name, "pg_full_group")), R.id.isin_img);
		// gmembers is lowered to 1 only between tapping and answering, so the join request meets a
		// full group. The finally block restores 100 even if the toast assertion fails.
		server.profiles.gmembers = 1;
		try {
			answerInput("let me in", activity.getString(R.string.UserInfo_askforfriend_ok));
			assertEquals("This group is full", toast());
		} finally {
			server.profiles.gmembers = 100;
		}
		openGroups(true, other.uid, 0);
		assertEquals("This user keeps this list private", toast());
		// Still logged in as pg_full, who has no personal group, so the no_personalgroup view is
		// shown.
		openGroups(false, 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_personalgroup).getVisibility());
	}
}
