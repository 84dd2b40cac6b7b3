/*
 * Exercises the group home page and the screens opened from it, against the test server's group
 * records. Most tests log a user in, open GroupInfoActivity for a gid and wait for the reply to
 * fill the name field. They then assert on view texts and visibility, on the intents the page
 * starts, and on the stored group, read under server.store. Editing, changing the face and
 * renaming are each checked twice: once on screen and once in the server's copy. The activity
 * field is shared by text and visibility, so those helpers always read the page opened last.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.ModifyGroupNameActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.groupinfo.EditGroupInfoActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.groupinfo.GroupInviteActivity;
import com.dordelix.ui.groupinfo.GroupMemberListActivity;
import com.dordelix.ui.groupinfo.GroupSettingActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.ImageCrop;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class GroupInfoTest extends ContactsBase {
	/**
	 * The page under test, set by openGroup or directly by a test. text and visibility read it, so
	 * opening another page redirects them.
	 */
	private GroupInfoActivity activity;

	/** Opens the group's home page and waits for the server's reply to fill it. */
	private void openGroup(int gid) {
		activity = open(GroupInfoActivity.class, new Intent().putExtra("INTENT_GID", gid));
		// A non-empty name is the sign that the server's reply has been applied; asserting earlier
		// would see blank fields.
		waitUntil(() -> !text(R.id.groupinfo_name).isEmpty());
	}

	/**
	 * Only valid for ids whose view is a TextView, since the cast would fail otherwise.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gives View.VISIBLE, INVISIBLE or GONE for that id on the current page.
	 */
	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	// See a group: texts, owner, first members, diary photos; invitation bar naming the inviter when an invitation arrives
	@Test
	public void seeGroup() {
		User owner = loggedUser("gi_see_owner");
		// The owner plus three members makes four, which is the count in the members text and the
		// reason the third member slot is shown.
		int gid = publicGroup(owner, "Readers", newUser("gi_see_a", "secret1"), newUser("gi_see_b", "secret1"),
				newUser("gi_see_c", "secret1"));
		synchronized (server.store) {
			// One diary image gives exactly one photo slot: photo1 is visible and photo2 is gone.
			server.groups.group(gid).blogImages.add("http://member.service.example/files/0");
		}
		logInSynced(owner);
		openGroup(gid);
		assertEquals("Readers|Readers info|Here", text(R.id.groupinfo_name) + "|" + text(R.id.groupinfo_info) + "|"
				+ text(R.id.groupinfo_location));
		assertEquals(owner.username, text(R.id.groupinfo_owner_name));
		assertEquals(String.format(activity.getString(R.string.groupinfo_member_count), 4), text(R.id.groupinfo_members));
		assertEquals(View.VISIBLE, visibility(R.id.groupinfo_member3));
		assertEquals(View.VISIBLE, visibility(R.id.groupinfo_photo1));
		assertEquals(View.GONE, visibility(R.id.groupinfo_photo2));
		assertEquals(View.GONE, visibility(R.id.groupinfo_join));
		// The invitation is written straight into the local database rather than sent by the
		// server. The open page must notice it and show the inform bar with the inviter's name.
		GroupMessage invitation = new GroupMessage(8);
		invitation.gid = gid;
		invitation.uname = "gi_see_inviter";
		invitation.apid = "99";
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.insertInformMsg(db.getWritableDatabase(), invitation, owner.uid);
		waitUntil(() -> visibility(R.id.groupinfo_inform) == View.VISIBLE);
		assertEquals("gi_see_inviter", text(R.id.groupinfo_inform_name));
		assertNotNull(findText(activity.findViewById(R.id.groupinfo_inform), "invited you to join the group"));
	}

	// Ask to join a group (app=group&act=applygroup)
	@Test
	public void joinGroup() {
		int gid = publicGroup(loggedUser("gi_join_owner"), "Joinable");
		// A newly created non-member sees the join button but no chat entry.
		logInSynced(newUser("gi_join", "secret1"));
		openGroup(gid);
		assertEquals(View.GONE, visibility(R.id.groupinfo_chat));
		click(root(activity), R.id.groupinfo_join);
		// The request text is entered and confirmed with the button labelled by
		// UserInfo_askforfriend_ok.
		answerInput("please", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("Join request sent", toast());
	}

	// The owner edits name, intro and location (modifygroup); the page shows the result
	@Test
	public void editTexts() {
		User owner = loggedUser("gi_edit");
		int gid = publicGroup(owner, "Old name");
		logInSynced(owner);
		openGroup(gid);
		click(root(activity), R.id.groupinfo_edit);
		// The edit screen receives the current name; opening it with the same intent makes it
		// start prefilled.
		Intent intent = started(activity, EditGroupInfoActivity.class);
		assertEquals("Old name", intent.getStringExtra("gname"));
		EditGroupInfoActivity edit = open(EditGroupInfoActivity.class, intent);
		type(root(edit), R.id.createpublic_tv, "New name");
		type(root(edit), R.id.createpublic_tv2, "New intro");
		type(root(edit), R.id.createpublic_tv1, "New place");
		// The action view of the first menu item acts as save; the save reaches the server before
		// the screen finishes.
		shadowOf(edit).getOptionsMenu().getItem(0).getActionView().performClick();
		assertEquals(edit.getString(R.string.saved), toast());
		assertTrue(edit.isFinishing());
		synchronized (server.store) {
			Group g = server.groups.group(gid);
			assertEquals("New name|New intro|New place", g.gname + "|" + g.ginfo + "|" + g.glocation);
		}
		// The page refreshes its texts only from the edit screen's result, so that result intent
		// is handed back as if returning from the edit screen.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("New name|New intro|New place", text(R.id.groupinfo_name) + "|" + text(R.id.groupinfo_info) + "|"
				+ text(R.id.groupinfo_location));
	}

	// Checks: a blank name is refused; leaving with changes asks first
	@Test
	public void editChecks() {
		// Opened with prefilled extras and no logged-in user, because only checks made on the
		// device are exercised.
		EditGroupInfoActivity edit = open(EditGroupInfoActivity.class, new Intent().putExtra("INTENT_GID", 1)
				.putExtra("gname", "Name").putExtra("ginfo", "Intro").putExtra("glocation", "Place"));
		// A name of spaces counts as blank, so saving gives the noname toast.
		type(root(edit), R.id.createpublic_tv, "  ");
		shadowOf(edit).getOptionsMenu().getItem(0).getActionView().performClick();
		assertEquals(edit.getString(R.string.noname), toast());
		// Back with unsaved changes does not finish; only the OK button of the dialog it raises
		// does.
		edit.onBackPressed();
		assertFalse(edit.isFinishing());
		clickInDialog(edit.getString(R.string.Edit_dialog_OK));
		assertTrue(edit.isFinishing());
	}

	// The owner changes the group's face: big image, then ImageCrop uploads it (modifygroup type=face)
	@Test
	public void changeFace() throws Exception {
		User owner = loggedUser("gi_face");
		int gid = publicGroup(owner, "Faces");
		logInSynced(owner);
		openGroup(gid);
		click(root(activity), R.id.groupinfo_face);
		Intent big = started(activity, WatchBigImage.class);
		// Both the group and type flags must be true on the big-image intent.
		assertTrue(big.getBooleanExtra("group", false) && big.getBooleanExtra("type", false));
		// ImageCrop needs mounted external storage and a real image. The picture is therefore a
		// 64x64 PNG written to a temp file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = File.createTempFile("face", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity crop = open(ImageCrop.class, new Intent().putExtra("file_path", picture.getPath())
				.putExtra("isgroup", true).putExtra("id", big.getIntExtra("id", 0)));
		click(root(crop), R.id.save);
		assertEquals("Group picture changed", toast());
		DordelixDatabase db = DordelixDatabase.getInstance();
		// The avatar cached locally for the owner's home-page group must equal the face the server
		// stored, and that face must be non-empty.
		String saved = db.findHomePageGroup(db.getReadableDatabase(), owner.uid, gid).getExtra().avatar;
		synchronized (server.store) {
			assertFalse(server.groups.group(gid).face.isEmpty());
			assertEquals(server.groups.group(gid).face, saved);
		}
	}

	// A member enters the chat, member list, settings, invite page and diaries from the page
	@Test
	public void enterFromThePage() {
		User member = newUser("gi_enter", "secret1");
		// The viewer is a plain member, so the page passes on member codes: "3" to the member list
		// and 3 to settings.
		int gid = publicGroup(loggedUser("gi_enter_owner"), "Entries", member);
		logInSynced(member);
		openGroup(gid);
		click(root(activity), R.id.groupinfo_chat);
		Intent chat = started(activity, ChatActivity.class);
		assertEquals(gid, chat.getIntExtra("INTENT_GID", 0));
		assertEquals(1, chat.getIntExtra("INTENT_GTYPE", 0));
		click(root(activity), R.id.groupinfo_members_layout);
		assertEquals("3", started(activity, GroupMemberListActivity.class).getStringExtra("isAdmin"));
		click(root(activity), R.id.groupinfo_settings);
		assertEquals(3, started(activity, GroupSettingActivity.class).getIntExtra("isjoin", 0));
		click(root(activity), R.id.groupinfo_invite);
		assertEquals(gid, started(activity, GroupInviteActivity.class).getIntExtra("gid", 0));
		click(root(activity), R.id.groupinfo_diary_layout);
		assertEquals(gid, started(activity, DiaryActivity.class).getIntExtra("INTENT_GID", 0));
	}

	// A group's invite page (invitepage gid): QR, SMS with the gid, share text, copy
	@Test
	public void groupInvitePage() {
		User owner = loggedUser("gi_invite");
		int gid = publicGroup(owner, "Inviters");
		logInSynced(owner);
		// Empty share and face extras; the QR view becoming visible marks that the invitepage
		// reply arrived.
		Activity invite = open(GroupInviteActivity.class, new Intent().putExtra("gid", gid).putExtra("gname", "Inviters")
				.putExtra("share", "").putExtra("sign", "Come").putExtra("face", ""));
		waitUntil(() -> invite.findViewById(R.id.qr).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(gid), ((TextView) invite.findViewById(R.id.textView3)).getText().toString());
		click(root(invite), R.id.msm);
		// The SMS intent names no target class, so it is checked only by its sms_body, which
		// carries the gid.
		assertEquals(String.valueOf(gid), started(invite).getStringExtra("sms_body"));
		click(root(invite), R.id.email);
		ShareInfo share = (ShareInfo) started(invite, WXEntryActivity.class).getSerializableExtra("INTENT_SHARE");
		// The share text is used as the failure message, so a mismatch shows what was actually
		// built.
		assertTrue(share.text, share.text.contains("Inviters") && share.text.contains(String.valueOf(gid)));
		click(root(invite), R.id.button1);
		assertEquals(invite.getString(R.string.invite_toast), toast());
		// Copying puts the gid itself on the clipboard, not the share text.
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(String.valueOf(gid), clipboard.getText().toString());
	}

	// Rename a discussion group (modifygroup gid, gname) with the Enter key; the new name comes back
	@Test
	public void renameDiscussion() {
		User me = loggedUser("gi_rename");
		// A personal group of me and one other user, which is renamed through its own screen.
		int gid = personalGroup(me, newUser("gi_rename_a", "secret1"));
		logInSynced(me);
		ModifyGroupNameActivity rename = open(ModifyGroupNameActivity.class, new Intent().putExtra("INTENT_GID", gid)
				.putExtra("INTENT_USERNAME", "old"));
		TextView field = (TextView) rename.findViewById(R.id.postComment_et);
		assertEquals("old", field.getText().toString());
		field.setText("Weekend plans");
		// Only the ACTION_UP of Enter is dispatched. The screen finishes after the server reply,
		// hence the wait before reading its result.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitUntil(rename::isFinishing);
		assertEquals("Weekend plans", shadowOf(rename).getResultIntent().getStringExtra("INTENT_USERNAME"));
		synchronized (server.store) {
			assertEquals("Weekend plans", server.groups.group(gid).gname);
		}
	}

	// Group page refusals: a group that no longer exists (5434), another's personal group (5435)
	@Test
	public void unknownGroups() {
		User other = loggedUser("gi_unknown_other");
		int personal = personalGroup(other, newUser("gi_unknown_a", "secret1"));
		logInSynced(newUser("gi_unknown", "secret1"));
		// An unknown gid gives the no-longer-exists toast.
		activity = open(GroupInfoActivity.class, new Intent().putExtra("INTENT_GID", 999));
		assertEquals("This group does not exist any more", toast());
		activity = open(GroupInfoActivity.class, new Intent().putExtra("INTENT_GID", personal));
		assertEquals("You are not a member of this group", toast());
		// Another user's personal group is refused, and no join button is offered for it.
		assertEquals(View.GONE, visibility(R.id.groupinfo_join));
	}
}
