package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dordelix.R;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.ModifyGroupNameActivity;
import com.dordelix.ui.chat.ChatDetailActivity;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;

import java.io.IOException;

public class ChatDetailTest extends ChatBase {
	/** ChatDetailActivity as a conversation opens it: 0 private, 1 discussion, 2 temporary group. */
	private static ChatDetailActivity detail(int kind, int uid, int gid, String name) {
		return open(ChatDetailActivity.class, new Intent().putExtra("INTENT_INTEGER", kind).putExtra("INTENT_UID", uid)
				.putExtra("INTENT_GID", gid).putExtra("INTENT_USERNAME", name));
	}

	/** The member grid once it has the given number of cells (members, then "+" and, for managers, "-"). */
	private static GridView grid(ChatDetailActivity detail, int cells) {
		GridView grid = detail.findViewById(R.id.mydiaryaddimg);
		waitUntil(() -> grid.getAdapter().getCount() == cells);
		return grid;
	}

	private static void tap(GridView grid, int cell) {
		assertTrue(grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell));
	}

	// Member grid: a discussion's members come from group&act=member; a member opens the profile, "+" adds people
	@Test
	public void memberGrid() throws IOException {
		User me = logIn("grid_user", "secret1");
		User bob = newUser("grid_bob", "secret1");
		int gid = discussion(me, bob);
		ChatDetailActivity detail = detail(1, 0, gid, "our talk");
		GridView grid = grid(detail, 4);
		assertEquals("grid_bob", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1)));
		tap(grid, 1);
		assertEquals(bob.uid, started(detail, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		tap(grid, 2);
		Intent add = started(detail, AddNewPersonActivity.class);
		assertEquals(3, add.getIntExtra("INTENT_INTEGER", 0));
		assertEquals(gid, add.getIntExtra("INTENT_GID", 0));
	}

	// Member grid: "-" turns on remove mode, and a tapped member is removed through group&act=memctrl
	@Test
	public void removeMemberInGrid() throws IOException {
		User me = logIn("cut_user", "secret1");
		User bob = newUser("cut_bob", "secret1");
		User carol = newUser("cut_carol", "secret1");
		int gid = discussion(me, bob, carol);
		GridView grid = grid(detail(1, 0, gid, "our talk"), 5);
		tap(grid, 4);
		tap(grid, 1);
		grid(detail(1, 0, gid, "our talk"), 4);
		assertEquals(0, server.groups.group(gid).role(bob.uid));
	}

	// Settings: mute is kept locally; member invites and keeping the group in contacts go to group&act=gsetting
	@Test
	public void groupSettings() throws IOException {
		User me = logIn("set_user", "secret1");
		int gid = discussion(me, newUser("set_bob", "secret1"));
		ChatDetailActivity detail = detail(1, 0, gid, "our talk");
		grid(detail, 4);
		click(root(detail), R.id.checkbox1);
		assertTrue(DordelixDatabase.getInstance().isChatMuted(0, gid, 2));
		Group group = server.groups.group(gid);
		click(root(detail), R.id.checkbox2);
		waitUntil(() -> group.invite == 2);
		click(root(detail), R.id.checkbox3);
		waitUntil(() -> group.incontact.getOrDefault(me.uid, 1) == 2);
	}

	// Rename group: the name row opens ModifyGroupNameActivity and shows the name it returns
	@Test
	public void renameGroup() throws IOException {
		User me = logIn("name_user", "secret1");
		int gid = discussion(me, newUser("name_bob", "secret1"));
		ChatDetailActivity detail = detail(1, 0, gid, "our talk");
		click(root(detail), R.id.layoutGPS);
		Intent intent = started(detail, ModifyGroupNameActivity.class);
		assertEquals("our talk", intent.getStringExtra("INTENT_USERNAME"));
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_USERNAME", "new talk"));
		assertEquals("new talk", text(detail.findViewById(R.id.textViewGroupName)));
	}

	// Clear history: after the confirmation the conversation's messages are deleted
	@Test
	public void clearHistory() {
		User me = logIn("clear_user", "secret1");
		User bob = friend(me, "clear_bob");
		receive(bob, me, 0, "old news");
		ChatDetailActivity detail = detail(0, bob.uid, 0, "clear_bob");
		click(root(detail), R.id.RelativeLayoutClearHistory);
		clickInDialog(detail.getString(R.string.settings_clear_cache_confirm));
		assertEquals(detail.getString(R.string.settings_clear_cache_ok), toast());
		assertEquals(0, count("select count(*) from chat_msg"));
	}

	// Complain about a temporary group: the chosen reason goes to index&act=feedback as "g|<gid>"
	@Test
	public void complainAboutTempGroup() throws IOException {
		User me = logIn("plain_user", "secret1");
		User bob = newUser("plain_bob", "secret1");
		synchronized (server.store) {
			server.store.login(bob);
		}
		int gid = tempGroup(bob, me);
		ChatDetailActivity detail = detail(2, 0, gid, "Old Park");
		click(root(detail), R.id.RelativeLayoutComplain);
		String reason = detail.getString(UserInfoActivity.feedbackStrings[1]);
		clickInDialog(reason);
		assertEquals(detail.getString(R.string.groupsettings_complain_ok), toast());
		waitUntil(() -> server.profiles.feedback.size() > 0
				&& ("g|" + gid).equals(server.profiles.feedback.get(server.profiles.feedback.size() - 1)[1]));
		assertEquals(reason, server.profiles.feedback.get(server.profiles.feedback.size() - 1)[2]);
	}

	// Leave a temporary group: after the confirmation group&act=quitgroup; the screen closes with result 1
	@Test
	public void leaveTempGroup() throws IOException {
		User me = logIn("quit_user", "secret1");
		User bob = newUser("quit_bob", "secret1");
		synchronized (server.store) {
			server.store.login(bob);
		}
		int gid = tempGroup(bob, me);
		ChatDetailActivity detail = detail(2, 0, gid, "Old Park");
		click(root(detail), R.id.settings_logout);
		clickInDialog(detail.getString(R.string.exit_group_confirm));
		assertEquals(detail.getString(R.string.exit_group_ok), toast());
		assertTrue(detail.isFinishing());
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals(0, server.groups.group(gid).role(me.uid));
	}
}
