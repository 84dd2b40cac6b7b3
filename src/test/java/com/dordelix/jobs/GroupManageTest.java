/*
 * Tests member management for a public group: the member list with role badges and long-press
 * actions, limits, settings, leaving, and handing over ownership. Each test uses group() to build
 * an owner, a manager and a plain member, logs one of them in, and opens a screen with that user's
 * role code. The codes the tests pass are 1 for owner, 2 for manager and 3 for member, as a string
 * or an int. Results are checked through role(), which reads the server under server.store, and
 * sometimes through the local database. members and list hold the latest member list screen, and
 * manage() acts on them.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.groupinfo.GroupAdminListActivity;
import com.dordelix.ui.groupinfo.GroupMemberListActivity;
import com.dordelix.ui.groupinfo.GroupSettingActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;

public class GroupManageTest extends ContactsBase {
	/**
	 * The latest member list screen and its ListView; set by openMembers or directly, and read by
	 * manage.
	 */
	private GroupMemberListActivity members;
	private ListView list;

	/** A public group of owner with a manager and a plain member; returns {owner, manager, member} after its gid. */
	private User[] group(String name, int[] gid) {
		User owner = loggedUser(name);
		User manager = newUser(name + "_manager", "secret1");
		User member = newUser(name + "_member", "secret1");
		// The manager joins as an ordinary member, and its role is then raised directly in the
		// server store, not through the app.
		gid[0] = publicGroup(owner, name + " group", member, manager);
		synchronized (server.store) {
			server.groups.group(gid[0]).members.put(manager.uid, Group.MANAGER);
		}
		return new User[] { owner, manager, member };
	}

	private void openMembers(int gid, String role, String invite) {
		members = open(GroupMemberListActivity.class, new Intent().putExtra("INTENT_GID", gid)
				.putExtra("isAdmin", role).putExtra("invite", invite));
		list = (ListView) members.findViewById(R.id.memberlist);
		// Three rows (owner, manager, member) show the reply arrived. After a removal there are
		// fewer rows, so this helper cannot be used then.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}


	/** Long-presses the row of the user named name and picks the option. */
	private void manage(String name, int option) {
		// rowWith gives -1 when no row shows that name, which ownerManagesRoles relies on after a
		// removal.
		int pos = rowWith(list, R.id.grouplist_name, name);
		// The listener is called directly with a null view. Returning true means it took the long
		// press and opened the options dialog.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0));
		clickInDialog(members.getString(option));
	}

	private int role(int gid, User u) {
		synchronized (server.store) {
			// Gives Group.OWNER, MANAGER, MEMBER, or 0 for a user no longer in the group, as the
			// assertions compare.
			return server.groups.group(gid).role(u.uid);
		}
	}

	// See the members (app=group&act=member): owner first, then managers, with badges; open one
	@Test
	public void seeMembers() {
		int[] gid = new int[1];
		User[] users = group("gm_see", gid);
		logInSynced(users[2]);
		openMembers(gid[0], "3", "1");
		// The list puts the owner in row 0 and the manager in row 1, each with its badge text.
		assertEquals(users[0].username, text(row(list, 0), R.id.grouplist_name));
		assertEquals(members.getString(R.string.grouplist_owner), text(row(list, 0), R.id.grouplist_isAdmin));
		assertEquals(users[1].username, text(row(list, 1), R.id.grouplist_name));
		assertEquals(members.getString(R.string.grouplist_isAdmin), text(row(list, 1), R.id.grouplist_isAdmin));
		list.performItemClick(null, 1, 0);
		assertEquals(users[1].uid, started(members, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// The owner makes a member manager (2438), ends a manager's role (type 3) and removes a member (type 1)
	@Test
	public void ownerManagesRoles() {
		int[] gid = new int[1];
		User[] users = group("gm_roles", gid);
		logInSynced(users[0]);
		openMembers(gid[0], "1", "1");
		manage(users[2].username, R.string.memberlist_setAdmin);
		// First the server role is awaited, then the badge in the refreshed row, since the list
		// changes only after the reply.
		waitUntil(() -> role(gid[0], users[2]) == Group.MANAGER);
		waitUntil(() -> text(row(list, rowWith(list, R.id.grouplist_name, users[2].username)), R.id.grouplist_isAdmin)
				.equals(members.getString(R.string.grouplist_isAdmin)));
		manage(users[1].username, R.string.memberlist_cancelAdmin);
		waitUntil(() -> role(gid[0], users[1]) == Group.MEMBER);
		manage(users[1].username, R.string.memberlist_kickoff);
		// Removal needs a second confirmation. The row is gone at once, while the server role
		// reaches 0 only later, hence the wait.
		clickInDialog(members.getString(R.string.memberlist_kickoff_ok));
		assertEquals(-1, rowWith(list, R.id.grouplist_name, users[1].username));
		waitUntil(() -> role(gid[0], users[1]) == 0);
	}

	// A manager removes a member; the owner hands the group over to a manager (2430, closes)
	@Test
	public void kickAndHandOver() {
		int[] gid = new int[1];
		User[] users = group("gm_hand", gid);
		logInSynced(users[1]);
		openMembers(gid[0], "2", "1");
		manage(users[2].username, R.string.memberlist_kickoff);
		// Here the manager's removal shows its toast with no further dialog click, and the server
		// role is already 0.
		assertEquals("Member removed", toast());
		assertEquals(0, role(gid[0], users[2]));
		logInSynced(users[0]);
		members = open(GroupMemberListActivity.class, new Intent().putExtra("INTENT_GID", gid[0])
				.putExtra("isAdmin", "1").putExtra("invite", "1"));
		list = (ListView) members.findViewById(R.id.memberlist);
		// Only the owner and manager remain after the removal, so the wait is for two rows.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		manage(users[1].username, R.string.memberlist_zhuanrang);
		// Confirming the handover closes the list with RESULT_OK and makes the manager the owner
		// on the server.
		clickInDialog(members.getString(android.R.string.ok));
		assertEquals("Group ownership transferred", toast());
		assertTrue(members.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		assertEquals(Group.OWNER, role(gid[0], users[1]));
	}

	// Member list rules: the manager limit (5438 nums), the invite menu by role and setting, which opens the picker
	@Test
	public void memberListRules() {
		int[] gid = new int[1];
		User[] users = group("gm_rules", gid);
		logInSynced(users[0]);
		openMembers(gid[0], "1", "0");
		// The limit is lowered to 1, so promoting one more member exceeds it. The toast is the
		// front text, the limit and the tail text. It is set back to 5 in finally, even if the
		// assertion fails.
		server.profiles.maxManagers = 1;
		try {
			manage(users[2].username, R.string.memberlist_setAdmin);
			assertEquals(members.getString(R.string.toast_beyond_front) + "1" + members.getString(R.string.toast_beyond_tail),
					toast());
		} finally {
			server.profiles.maxManagers = 5;
		}
		Menu menu = shadowOf(members).getOptionsMenu();
		// With invite "0" the owner still has the invite action, which opens the picker with the
		// current count of 3 and INTENT_ISMEMBER 1.
		assertTrue(menu.getItem(0).getActionView().performClick());
		Intent picker = started(members, AddNewPersonActivity.class);
		assertEquals(3, picker.getIntExtra("INTENT_ALREADY_HAVE\uff3fCOUNT", 0));
		assertEquals(1, picker.getIntExtra("INTENT_ISMEMBER", 0));
		openMembers(gid[0], "3", "0");
		// A member with invite "0" gets no menu items at all.
		assertEquals(0, shadowOf(members).getOptionsMenu().size());
	}

	private GroupSettingActivity settings(int gid, int role) {
		GroupSettingActivity activity = open(GroupSettingActivity.class, new Intent().putExtra("isjoin", role)
				.putExtra("INTENT_GID", gid));
		return activity;
	}

	// The owner's settings load (gsetting type=get) and are saved on back
	@Test
	public void ownerSettings() {
		int[] gid = new int[1];
		User[] users = group("gm_set", gid);
		synchronized (server.store) {
			// showblog is preset to 2, so the diary box starts unchecked, and the server must
			// still hold 2 after the owner's changes.
			server.groups.group(gid[0]).showblog = 2;
		}
		logInSynced(users[0]);
		GroupSettingActivity activity = settings(gid[0], 1);
		CheckBox diary = (CheckBox) activity.findViewById(R.id.group_show_diary);
		CheckBox invite = (CheckBox) activity.findViewById(R.id.group_invite);
		// The invite box becoming checked marks that the settings reply arrived.
		waitUntil(() -> invite.isChecked());
		assertFalse(diary.isChecked());
		assertEquals(View.GONE, activity.findViewById(R.id.settings_logout).getVisibility());
		invite.setChecked(false);
		// Unchecking invite and choosing radio1 should store invite 2 and postblog 2; nothing is
		// saved until back is pressed.
		activity.findViewById(R.id.radio1).performClick();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		waitUntil(() -> {
			synchronized (server.store) {
				Group g = server.groups.group(gid[0]);
				return g.invite == 2 && g.postblog == 2 && g.showblog == 2;
			}
		});
	}

	// Message reminder (local quiet flag), clear history, complain about the group (feedback type g|gid)
	@Test
	public void localSettingsAndComplaint() {
		int[] gid = new int[1];
		User[] users = group("gm_local", gid);
		logInSynced(users[2]);
		GroupSettingActivity activity = settings(gid[0], 3);
		boolean remind = ((CheckBox) activity.findViewById(R.id.group_msg_remind)).isChecked();
		click(root(activity), R.id.group_msg_remind);
		// The reminder is local: after the click, the mute flag in the database equals the box's
		// checked state from before the click.
		assertEquals(remind, DordelixDatabase.getInstance().isChatMuted(0, gid[0], 1));
		click(root(activity), R.id.clear_history);
		clickInDialog(activity.getString(R.string.groupsettings_clear_history_ok));
		assertEquals(activity.getString(R.string.settings_clear_cache_ok), toast());
		click(root(activity), R.id.groupsetting_complain);
		clickInDialog(activity.getString(R.string.userinfo_feedback2));
		assertEquals(activity.getString(R.string.groupsettings_complain_ok), toast());
		waitUntil(() -> {
			synchronized (server.store) {
				// Each feedback row is searched for one whose second field is "g|" plus the gid
				// and whose third field is the chosen reason.
				for (String[] f : server.profiles.feedback) {
					if (f[1].equals("g|" + gid[0]) && f[2].equals(activity.getString(R.string.userinfo_feedback2))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	// A member leaves the group (quitgroup, 2437): flag dropped, chat record, RESULT_OK
	@Test
	public void leaveGroup() {
		int[] gid = new int[1];
		User[] users = group("gm_quit", gid);
		logInSynced(users[2]);
		GroupSettingActivity activity = settings(gid[0], 3);
		click(root(activity), R.id.settings_logout);
		clickInDialog(activity.getString(R.string.quit_ok));
		assertEquals("You left the group", toast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, role(gid[0], users[2]));
		// After leaving, the group's contact entry is gone, and the recent chat shows the
		// exit_group text.
		assertNull(DordelixDatabase.getInstance().findContactNoDb("contacts", gid[0], 8));
		assertEquals(activity.getString(R.string.exit_group),
				DordelixDatabase.getInstance().findChatRecent(users[2].uid, 0, gid[0]).message);
	}

	// The owner changes owner from the settings (GroupAdminListActivity, memctrl type=4)
	@Test
	public void changeOwnerFromSettings() {
		int[] gid = new int[1];
		User[] users = group("gm_owner", gid);
		logInSynced(users[0]);
		GroupSettingActivity activity = settings(gid[0], 1);
		click(root(activity), R.id.group_owner);
		Intent intent = started(activity, GroupAdminListActivity.class);
		GroupAdminListActivity admins = open(GroupAdminListActivity.class, intent);
		ListView adminList = (ListView) admins.findViewById(R.id.admin_list);
		// The only candidate listed is the manager, so one row shows the reply arrived.
		waitUntil(() -> adminList.getAdapter().getCount() == 1);
		adminList.performItemClick(null, 0, 0);
		clickInDialog(admins.getString(android.R.string.ok));
		waitUntil(admins::isFinishing);
		assertEquals(Group.OWNER, role(gid[0], users[1]));
		// Handing the admin list's RESULT_OK back makes the settings screen finish too.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(admins).getResultIntent());
		assertTrue(activity.isFinishing());
	}
}
