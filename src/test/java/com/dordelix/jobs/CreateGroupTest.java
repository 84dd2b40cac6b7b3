/*
 * Tests creating public groups with CreatePublicGroupActivity and personal groups with
 * PersonalGroupActivity, including each screen's checks. The public path takes a head image from
 * the camera through ImageCrop and then fills in name, intro and location. The personal path picks
 * friends, which meWithTwoFriends first makes on the server and syncs into the local database.
 * Limits are lowered on server.profiles for a single call and restored in finally, so a failed
 * assertion does not leave them for later tests. Results are checked in the started intents, in
 * the server's groups under the server.store lock, and in DordelixDatabase.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.myinfo.ImageCrop;
import com.dordelix.view.DialogTwoBtnActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class CreateGroupTest extends ContactsBase {
	/**
	 * The create button is the action view of the options menu item at index 0 (getItem takes an
	 * index, not an id).
	 */
	private static void create(Activity activity) {
		assertTrue(shadowOf(activity).getOptionsMenu().getItem(0).getActionView().performClick());
	}

	/** Me with two friends on the server, logged in; returns {me, a, b}. */
	private User[] meWithTwoFriends(String name) {
		User me = newUser(name, "secret1");
		User a = newUser(name + "_a", "secret1");
		User b = newUser(name + "_b", "secret1");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, a.uid);
			server.contacts.befriend(me.uid, b.uid);
		}
		logInSynced(me);
		return new User[] { me, a, b };
	}

	// Create a public group with a head image (camera, then ImageCrop crop-only), name, intro, location
	@Test
	public void createPublicGroup() throws Exception {
		User me = logInSynced(newUser("cg_public", "secret1"));
		CreatePublicGroupActivity activity = open(CreatePublicGroupActivity.class);
		click(root(activity), R.id.createpublic_addheadimg);
		// The photopick_xj choice starts the camera. started(activity) takes that intent, and it
		// is answered with RESULT_OK and no data.
		clickInDialog(activity.getString(R.string.photopick_xj));
		shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, null);
		// After the camera, ImageCrop is started in crop-only mode.
		Intent crop = started(activity, ImageCrop.class);
		assertTrue(crop.getBooleanExtra("crop_only", false));
		// An 8x8 PNG in a temp file stands for the cropped head and is returned under head_path.
		File head = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(head)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("head_path", head.getPath()));
		type(root(activity), R.id.createpublic_tv, "Hikers");
		type(root(activity), R.id.createpublic_tv2, "We walk");
		type(root(activity), R.id.createpublic_location, "Hills");
		create(activity);
		// Success starts DialogTwoBtnActivity with the new group's gid, which the server checks
		// below look up.
		int gid = started(activity, DialogTwoBtnActivity.class).getIntExtra("gid", 0);
		synchronized (server.store) {
			Group g = server.groups.group(gid);
			// The three fields are joined with | so one assertion checks all of them.
			assertEquals("Hikers|We walk|Hills", g.gname + "|" + g.ginfo + "|" + g.glocation);
			assertEquals(Group.OWNER, g.role(me.uid));
			// A non-empty face shows that the head image reached the server.
			assertFalse(g.face.isEmpty());
		}
		// The group is saved locally as a contact of type 8 with userType 1.
		Contact saved = DordelixDatabase.getInstance().findContactNoDb("contacts", gid, 8);
		assertEquals(1, saved.userType);
	}

	// Create a public group: blank name, over the limit (5420 info), leaving with typed text asks first
	@Test
	public void createPublicGroupChecks() {
		logInSynced(newUser("cg_public_chk", "secret1"));
		CreatePublicGroupActivity activity = open(CreatePublicGroupActivity.class);
		// A name of spaces only counts as blank and is refused with creategroup_toast1.
		type(root(activity), R.id.createpublic_tv, "   ");
		create(activity);
		assertEquals(activity.getString(R.string.creategroup_toast1), toast());
		type(root(activity), R.id.createpublic_tv, "Too many");
		// With gnums at 0 the server refuses the group, and the toast shows that limit. It is
		// reset to 3 afterwards.
		server.profiles.gnums = 0;
		try {
			create(activity);
			assertEquals("You may create at most 0 public groups", toast());
		} finally {
			server.profiles.gnums = 3;
		}
		// Back with typed text does not finish the screen until creategroup_cancel is confirmed.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		clickInDialog(activity.getString(R.string.creategroup_cancel));
		assertTrue(activity.isFinishing());
	}

	// Create a personal group of two picked friends (app=group&act=createprivacy), then its chat
	@Test
	public void createPersonalGroup() {
		User[] users = meWithTwoFriends("cg_personal");
		PersonalGroupActivity activity = open(PersonalGroupActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		TextView count = (TextView) activity.findViewById(R.id.count);
		assertEquals(activity.getString(R.string.personalgroup_toast) + "(0/2)", count.getText().toString());
		// Positions 0 and 1 are the two friends; tapping both moves the counter from (0/2) to
		// (2/2).
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		assertEquals(activity.getString(R.string.personalgroup_toast) + "(2/2)", count.getText().toString());
		click(root(activity), R.id.addperson_bottom);
		Intent chat = started(activity, ChatActivity.class);
		// A group of two picked friends opens a chat with INTENT_GTYPE 2 and the new gid.
		assertEquals(2, chat.getIntExtra("INTENT_GTYPE", 0));
		int gid = chat.getIntExtra("INTENT_GID", 0);
		synchronized (server.store) {
			// Three members: the creator and the two picked friends.
			assertEquals(3, server.groups.group(gid).members.size());
			assertTrue(server.groups.group(gid).isMember(users[2].uid));
		}
		// The personal group is saved locally as a contact of type 32 with all three members
		// counted.
		assertEquals(3, DordelixDatabase.getInstance().findContactNoDb("contacts", gid, 32).memberCount);
	}

	// Create a personal group: nobody picked (toast), one picked (private chat), over the limit (5420 gnums)
	@Test
	public void createPersonalGroupChecks() {
		User[] users = meWithTwoFriends("cg_personal_chk");
		PersonalGroupActivity activity = open(PersonalGroupActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		// Submitting with nobody picked only shows addnewperson_toast.
		click(root(activity), R.id.addperson_bottom);
		assertEquals(activity.getString(R.string.addnewperson_toast), toast());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		// With pnums at 0 the server refuses the group, and the message is formatted with that 0.
		// It is reset to 10 afterwards.
		server.profiles.pnums = 0;
		try {
			click(root(activity), R.id.addperson_bottom);
			assertEquals(String.format(activity.getString(R.string.max_private_group_msg), 0), toast());
		} finally {
			server.profiles.pnums = 10;
		}
		// Tapping row 1 again unpicks it, leaving one friend. With one friend the submit opens a
		// private chat with INTENT_TO_UID instead of a group. The assertion accepts either friend,
		// since the test does not fix which friend row 1 holds.
		list.performItemClick(null, 1, 0);
		click(root(activity), R.id.addperson_bottom);
		Intent chat = started(activity, ChatActivity.class);
		int picked = chat.getIntExtra("INTENT_TO_UID", 0);
		assertTrue(picked == users[1].uid || picked == users[2].uid);
	}
}
