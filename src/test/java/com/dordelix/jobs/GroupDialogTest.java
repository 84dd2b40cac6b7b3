/*
 * Drives the two-button dialog that follows public-group creation, checking both of its buttons
 * against the same new group. The group is created through the creation screen's menu action, and
 * the new gid is read from the dialog's launch intent. The server is checked to confirm that the
 * logged-in user owns it. The same dialog intent is then opened twice, so each button starts from
 * a fresh screen.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.view.DialogTwoBtnActivity;

import org.junit.Test;

public class GroupDialogTest extends ViewsBase {
	// Choose the next step after creating a public group: view the group, or invite members first
	@Test
	public void nextStepAfterCreatingAGroup() {
		User me = logIn("vdlg_owner", "secret1");
		CreatePublicGroupActivity create = open(CreatePublicGroupActivity.class);
		type(root(create), R.id.createpublic_tv, "Dialog group");
		Menu menu = shadowOf(create).getOptionsMenu();
		assertTrue(menu.getItem(0).getActionView().performClick());
		Intent dialogIntent = started(create, DialogTwoBtnActivity.class);
		int gid = dialogIntent.getIntExtra("gid", 0);
		// Reads of the shared server state are made while holding server.store.
		synchronized (server.store) {
			assertEquals(me.uid, server.groups.group(gid).owner());
		}
		DialogTwoBtnActivity dialog = open(DialogTwoBtnActivity.class, dialogIntent);
		assertEquals(dialog.getString(R.string.CreateGroup_dialog_msg),
				((TextView) dialog.findViewById(R.id.textView2)).getText().toString());

		// The right button leads to the member picker for this group, with INTENT_ISMEMBER set to
		// 1.
		click(root(dialog), R.id.right_btn);
		Intent invite = started(dialog, AddNewPersonActivity.class);
		assertEquals(gid, invite.getIntExtra("INTENT_GID", 0));
		assertEquals(1, invite.getIntExtra("INTENT_ISMEMBER", 0));
		// A RESULT_OK from the picker must send the dialog on to the group page, then finish it
		// with RESULT_OK.
		shadowOf(dialog).receiveResult(invite, Activity.RESULT_OK, null);
		assertEquals(gid, started(dialog, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0));
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// A second instance from the same intent, so the left button is checked without state left
		// over from the first run.
		dialog = open(DialogTwoBtnActivity.class, dialogIntent);
		click(root(dialog), R.id.left_btn);
		Intent info = started(dialog, GroupInfoActivity.class);
		assertEquals(gid, info.getIntExtra("INTENT_GID", 0));
		// The group page answers RESULT_CANCELED here, yet the dialog still finishes and reports
		// RESULT_OK to its caller.
		shadowOf(dialog).receiveResult(info, Activity.RESULT_CANCELED, null);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
	}
}
