package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.contacts.ContactsActivity;

import org.junit.After;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the chat tests: the message socket, friends, conversations, the server as another user. */
public abstract class ChatBase extends AppTest {
	protected ServiceController<GetMsgService> service;
	protected MainTabActivity main;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Opens the main tabs and starts the message socket service that they start (the start with this user's authcode).
	 */
	protected MainTabActivity mainWithSocket() {
		main = open(MainTabActivity.class);
		int before = server.sockets.getConnections().size();
		service = startMessageService(main);
		waitUntil(() -> server.sockets.getConnections().size() > before);
		return main;
	}

	protected User friend(User me, String name) {
		User other = newUser(name, "secret1");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, other.uid);
		}
		return other;
	}

	/** The other user sends a message that the app then fetches through its socket (the main tabs start it). */
	protected void receive(User from, User to, int type, String content) {
		int before = count("select count(*) from chat_msg where from_uid = " + from.uid);
		synchronized (server.store) {
			server.chat.post(from, to.uid, 0, type, content);
		}
		if (service == null) {
			mainWithSocket();
		}
		waitUntil(() -> count("select count(*) from chat_msg where from_uid = " + from.uid) > before);
	}

	protected static ChatActivity chatWith(User other, int isFriend) {
		Intent intent = new Intent().putExtra("INTENT_TO_UID", other.uid).putExtra("INTENT_USERNAME", other.username)
				.putExtra("INTENT_FACE", other.face).putExtra("INTENT_ISFRIEND", isFriend);
		return open(ChatActivity.class, intent);
	}

	/** The body of a request to the server stand-in as the given user. */
	protected static String call(User as, String app, String act, String fields) throws IOException {
		return callServer(as, "app=" + app + "&act=" + act, "&" + fields);
	}

	/** What the server holds for the user from the other one (chat&act=get as the receiver). */
	protected String inbox(User to, User from) throws IOException {
		synchronized (server.store) {
			if (to.authcode == null) {
				server.store.login(to);
			}
		}
		return call(to, "chat", "get", "from_uid=" + from.uid + "&gid=0&maxmid=0");
	}

	/** The view of row i of the conversation. */
	protected static View message(ChatActivity chat, int i) {
		ListView list = chat.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > i);
		return list.getAdapter().getView(i, null, list);
	}

	protected static void send(ChatActivity chat, String text) {
		type(root(chat), R.id.message, text);
		click(root(chat), R.id.btn_send_text);
	}

	/** Opens the contacts screen, which loads the friends from the server into the app's contacts. */
	protected static void loadContacts(User friend) {
		open(ContactsActivity.class);
		waitUntil(() -> count("select count(*) from contacts where uid = " + friend.uid) > 0);
	}

	/** In the SuggestActivity that the chat started, picks the named contact, confirms, and returns the result. */
	protected static void pick(ChatActivity chat, String name, int confirm) {
		Intent intent = started(chat, SuggestActivity.class);
		SuggestActivity suggest = open(SuggestActivity.class, intent);
		ListView list = suggest.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		View row = null;
		for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			row = name.equals(text(view.findViewById(R.id.textViewOtherName))) ? view : null;
		}
		assertTrue(row.performClick());
		clickInDialog(chat.getString(confirm));
		shadowOf(chat).receiveResult(intent, shadowOf(suggest).getResultCode(), shadowOf(suggest).getResultIntent());
	}

	/** A personal group (discussion) of the owner and the members, made through group&act=createprivacy. */
	protected static int discussion(User owner, User... members) throws IOException {
		StringBuilder uids = new StringBuilder();
		for (User member : members) {
			uids.append("&uids[]=").append(member.uid);
		}
		Matcher gid = Pattern.compile("\"gid\":(\\d+)").matcher(call(owner, "group", "createprivacy", uids.substring(1)));
		assertTrue(gid.find());
		return Integer.parseInt(gid.group(1));
	}

	/** A temporary group started by the owner at a place, which the members then join (group&act=applygroup). */
	protected static int tempGroup(User owner, User... members) throws IOException {
		Matcher gid = Pattern.compile("\"gid\":(\\d+)").matcher(call(owner, "group", "createtmpgroup",
				"glocation=Old Park|1.5|2.5"));
		assertTrue(gid.find());
		for (User member : members) {
			call(member, "group", "applygroup", "gid=" + gid.group(1));
		}
		return Integer.parseInt(gid.group(1));
	}

	protected static ChatActivity groupChat(int gid, int gtype, int isAdmin) {
		return open(ChatActivity.class, new Intent().putExtra("INTENT_GID", gid).putExtra("INTENT_GTYPE", gtype)
				.putExtra("INTENT_USERNAME", "the group").putExtra("INTENT_ISADMIN", isAdmin));
	}

	protected static int count(String sql) {
		return DordelixDatabase.getInstance().queryFirstIntNow(sql);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
