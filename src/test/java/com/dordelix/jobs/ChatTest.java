package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ChatTest extends AppTest {
	private ServiceController<GetMsgService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Opens the main tabs and starts the message socket service that they start. */
	private MainTabActivity mainWithSocket() {
		MainTabActivity main = open(MainTabActivity.class);
		int before = server.sockets.getConnections().size();
		service = Robolectric.buildService(GetMsgService.class, shadowOf(main).getNextStartedService()).create()
				.startCommand(0, 1);
		waitUntil(() -> server.sockets.getConnections().size() > before);
		return main;
	}

	private User friend(User me, String name) {
		User other = newUser(name, "secret1");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, other.uid);
		}
		return other;
	}

	private static ChatActivity chatWith(User other, int isFriend) {
		Intent intent = new Intent().putExtra("INTENT_TO_UID", other.uid).putExtra("INTENT_USERNAME", other.username)
				.putExtra("INTENT_FACE", other.face).putExtra("INTENT_ISFRIEND", isFriend);
		return open(ChatActivity.class, intent);
	}

	private static int count(String sql) {
		return DordelixDatabase.getInstance().queryFirstIntNow(sql);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	// New chat messages: a friend's message reaches the app through the socket, shows in the chat list and the conversation
	@Test
	public void receiveMessage() {
		User me = logIn("recv_user", "secret1");
		User bob = friend(me, "recv_bob");
		MainTabActivity main = mainWithSocket();
		synchronized (server.store) {
			server.chat.post(bob, me.uid, 0, 0, "hello there");
		}
		waitUntil(() -> count("select count(*) from chat_msg where message = 'hello there'") == 1);
		main.getActionBar().getTabAt(2).select();
		ListView list = main.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("recv_bob", text(row.findViewById(R.id.textViewOtherName)));
		assertEquals("hello there", text(row.findViewById(R.id.textViewMessage)));
		assertEquals("1", text(row.findViewById(R.id.textView1)));
	}
}
