/*
 * Covers starting a temporary group chat. With a place saved, the Start button asks the server to
 * create a temporary group, and the screen shows a waiting text. Once a second user joins and
 * posts the first message, the button switches to entering the chat, and it then opens
 * ChatActivity with the group's gid and group type 3. Without a known place, the server's refusal
 * text shows as a toast and the button stays visible.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.GeoPoint;
import com.dordelix.model.PlaceInfo;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.StartTempChatActivity;

import org.junit.Test;

import java.io.IOException;

public class TempChatTest extends ChatBase {
	// Temporary group chat: Start asks group&act=createtmpgroup, waits, and offers the chat once its first message comes
	@Test
	public void startTempChat() throws IOException {
		User me = logIn("temp_user", "secret1");
		User bob = newUser("temp_bob", "secret1");
		bob.lat = 1.5;
		bob.lng = 2.5;
		mainWithSocket();
		PlaceInfo place = new PlaceInfo();
		place.name = "Old Park";
		place.address = "Main Street";
		place.geo = new GeoPoint(2.5, 1.5);
		// Saving a place gives the create request the location it needs; noPlaceNoTempChat shows
		// the refusal when none is saved.
		AppSettings.saveLocationToDb(place, false);
		StartTempChatActivity start = open(StartTempChatActivity.class);
		click(root(start), R.id.button1);
		// The waiting text starts with the temp_group_wait string followed by "(", so the test
		// matches on that prefix only.
		String waiting = start.getString(R.string.temp_group_wait) + "(";
		waitUntil(() -> text(start.findViewById(R.id.textViewGroupCreateInfo)).startsWith(waiting));
		// The group made by the Start click is the user's first group on the server.
		int gid = server.groups.groupsOf(me.uid).get(0).gid;
		synchronized (server.store) {
			// Bob logs in, applies to join, and posts the group's first message; that message is
			// what switches the button.
			server.store.login(bob);
		}
		call(bob, "group", "applygroup", "gid=" + gid);
		synchronized (server.store) {
			server.chat.post(bob, 0, gid, 0, "I am here");
		}
		waitUntil(() -> text(start.findViewById(R.id.button1)).equals(start.getString(R.string.enter_chat)));
		assertEquals(start.getString(R.string.temp_group_create_ok), text(start.findViewById(R.id.textViewGroupCreateInfo)));
		click(root(start), R.id.button1);
		Intent chat = started(start, ChatActivity.class);
		assertEquals(gid, chat.getIntExtra("INTENT_GID", 0));
		// Group type 3 marks a temporary group in the chat intent.
		assertEquals(3, chat.getIntExtra("INTENT_GTYPE", 0));
	}

	// Temporary group chat rule: without a known place the server refuses (5502) and its status text shows
	@Test
	public void noPlaceNoTempChat() {
		logIn("noplace_user", "secret1");
		StartTempChatActivity start = open(StartTempChatActivity.class);
		click(root(start), R.id.button1);
		assertEquals("Your location is not known yet", toast());
		// The button stays visible after the refusal, so the user can try again.
		assertEquals(View.VISIBLE, start.findViewById(R.id.button1).getVisibility());
	}
}
