package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.ChatDetailActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.contacts.ContactsActivity;
import com.dordelix.view.widget.ChatBtnWidget;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** The body of a request to the server stand-in as the given user. */
	private static String call(User as, String app, String act, String fields) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://member.service.example/index.php?app=" + app + "&act="
				+ act).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("authcode=" + as.authcode + "&" + fields).getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** What the server holds for the user from the other one (chat&act=get as the receiver). */
	private String inbox(User to, User from) throws IOException {
		synchronized (server.store) {
			if (to.authcode == null) {
				server.store.login(to);
			}
		}
		return call(to, "chat", "get", "from_uid=" + from.uid + "&gid=0&maxmid=0");
	}

	/** The view of row i of the conversation. */
	private static View message(ChatActivity chat, int i) {
		ListView list = chat.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > i);
		return list.getAdapter().getView(i, null, list);
	}

	private static void send(ChatActivity chat, String text) {
		type(root(chat), R.id.message, text);
		click(root(chat), R.id.btn_send_text);
	}

	/** Opens the contacts screen, which loads the friends from the server into the app's contacts. */
	private static void loadContacts(User friend) {
		open(ContactsActivity.class);
		waitUntil(() -> count("select count(*) from contacts where uid = " + friend.uid) > 0);
	}

	/** In the SuggestActivity that the chat started, picks the named contact, confirms, and returns the result. */
	private static void pick(ChatActivity chat, String name, int confirm) {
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
	private static int discussion(User owner, User... members) throws IOException {
		StringBuilder uids = new StringBuilder();
		for (User member : members) {
			uids.append("&uids[]=").append(member.uid);
		}
		Matcher gid = Pattern.compile("\"gid\":(\\d+)").matcher(call(owner, "group", "createprivacy", uids.substring(1)));
		assertTrue(gid.find());
		return Integer.parseInt(gid.group(1));
	}

	private static ChatActivity groupChat(int gid, int gtype, int isAdmin) {
		return open(ChatActivity.class, new Intent().putExtra("INTENT_GID", gid).putExtra("INTENT_GTYPE", gtype)
				.putExtra("INTENT_USERNAME", "the group").putExtra("INTENT_ISADMIN", isAdmin));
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

	// Send text: the typed text is kept locally, sent through chat&act=send and marked sent; blank text is not sent
	@Test
	public void sendText() throws IOException {
		User me = logIn("send_user", "secret1");
		User bob = friend(me, "send_bob");
		ChatActivity chat = chatWith(bob, 1);
		send(chat, "   ");
		assertEquals(0, count("select count(*) from chat_msg"));
		send(chat, " hi bob ");
		assertEquals("", text(chat.findViewById(R.id.message)));
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 0 and message = 'hi bob'") == 1);
		assertEquals("hi bob", text(message(chat, 0).findViewById(R.id.textViewMyContent)));
		assertTrue(inbox(bob, me).contains("\"content\":\"hi bob\""));
	}

	// Message menu: a refused message shows the server's status text and the red icon; tapping it resends
	@Test
	public void refusedMessageIsResent() throws IOException {
		User me = logIn("refused_user", "secret1");
		User bob = newUser("refused_bob", "secret1");
		bob.settings.put("fw_chat", "2");
		ChatActivity chat = chatWith(bob, 0);
		send(chat, "hello?");
		assertEquals("This user only chats with friends", toast());
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 2") == 1);
		View notice = message(chat, 0).findViewById(R.id.layoutTextNotice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		bob.settings.put("fw_chat", "1");
		assertTrue(notice.performClick());
		clickInDialog(chat.getString(R.string.resend));
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 0") == 1);
		assertTrue(inbox(bob, me).contains("\"content\":\"hello?\""));
	}

	// Message menu: long-press a text to copy it, then to delete it after the confirmation
	@Test
	public void copyAndDeleteMessage() {
		User me = logIn("menu_user", "secret1");
		User bob = friend(me, "menu_bob");
		ChatActivity chat = chatWith(bob, 1);
		send(chat, "copy me");
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 0") == 1);
		assertTrue(message(chat, 0).findViewById(R.id.textViewMyContent).performLongClick());
		clickInDialog(chat.getString(R.string.copy));
		assertEquals(chat.getString(R.string.copy_ok), toast());
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getText().toString());
		assertTrue(message(chat, 0).findViewById(R.id.textViewMyContent).performLongClick());
		clickInDialog(chat.getString(R.string.delete));
		clickInDialog(chat.getString(R.string.ok));
		assertEquals(chat.getString(R.string.delete_ok), toast());
		assertEquals(0, count("select count(*) from chat_msg"));
	}

	// Send a gift: the gift dialog lists the server's gifts, the chosen one is bought through member&act=gift
	@Test
	public void sendGift() {
		User me = logIn("gift_user", "secret1");
		User bob = friend(me, "gift_bob");
		ChatActivity chat = chatWith(bob, 1);
		click(root(chat), R.id.ButtonMoreGift);
		View dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.findViewById(R.id.right_btn) != null) {
				dialog = shown.getWindow().getDecorView();
			}
		}
		View giftDialog = dialog;
		waitUntil(() -> findText(giftDialog, "Chocolate") != null);
		View gift = (View) findText(dialog, "Chocolate").getParent();
		while (!gift.hasOnClickListeners()) {
			gift = (View) gift.getParent();
		}
		assertTrue(gift.performClick());
		click(dialog, R.id.right_btn);
		waitUntil(() -> count("select count(*) from chat_msg where type = 5 and send_status = 0") == 1);
		assertEquals(Gifts.START - 20, me.money);
		assertEquals(1, server.giftCount(bob));
		assertEquals("Chocolate", text(message(chat, 0).findViewById(R.id.TextViewMyGiftName)));
	}

	// Send a card: a friend picked in SuggestActivity goes out as the card "u|<uid>" and shows the friend's name
	@Test
	public void sendCard() throws IOException {
		User me = logIn("card_user", "secret1");
		User bob = friend(me, "card_bob");
		User carol = friend(me, "card_carol");
		loadContacts(carol);
		ChatActivity chat = chatWith(bob, 1);
		click(root(chat), R.id.ButtonMoreFriends);
		pick(chat, "card_carol", R.string.chat_suggest_dialog_confirm);
		waitUntil(() -> count("select count(*) from chat_msg where type = 4 and send_status = 0") == 1);
		assertEquals("card_carol", text(message(chat, 0).findViewById(R.id.TextViewMyCardName)));
		assertTrue(inbox(bob, me).contains("\"content\":\"u|" + carol.uid + "\""));
	}

	// Forward: a message forwarded to another friend is saved in that conversation and sent there
	@Test
	public void forwardMessage() throws IOException {
		User me = logIn("fwd_user", "secret1");
		User bob = friend(me, "fwd_bob");
		User carol = friend(me, "fwd_carol");
		loadContacts(carol);
		ChatActivity chat = chatWith(bob, 1);
		send(chat, "pass it on");
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 0") == 1);
		assertTrue(message(chat, 0).findViewById(R.id.textViewMyContent).performLongClick());
		clickInDialog(chat.getString(R.string.forward));
		pick(chat, "fwd_carol", R.string.chat_forward_dialog_confirm);
		assertEquals(chat.getString(R.string.send_forward_message_ok), toast());
		assertEquals(1, count("select count(*) from chat_msg where to_uid = " + carol.uid));
		assertTrue(inbox(carol, me).contains("\"content\":\"pass it on\""));
	}

	// Send picture: a photo from the camera is scaled, uploaded with the message and re-keyed to its URL
	@Test
	public void sendPhoto() throws IOException {
		User me = logIn("photo_user", "secret1");
		User bob = friend(me, "photo_bob");
		ChatActivity chat = chatWith(bob, 1);
		click(root(chat), R.id.ButtonMoreCamera);
		Intent camera = started(chat);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File photo = new File(((ChatBtnWidget) chat.findViewById(R.id.bottom_bar)).photoPath);
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), Gifts.picture(0x3060c0, 0));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> count("select count(*) from chat_msg where type = 1 and send_status = 0") == 1);
		assertEquals(1, count("select count(*) from chat_msg where message like 'http://%/files/%'"));
		assertTrue(inbox(bob, me).contains("\"type\":1"));
	}

	// Draft: text left in the input is kept as a draft and put back when the conversation opens again
	@Test
	public void draftIsKept() {
		logIn("draft_user", "secret1");
		User bob = newUser("draft_bob", "secret1");
		Intent intent = new Intent().putExtra("INTENT_TO_UID", bob.uid).putExtra("INTENT_USERNAME", bob.username);
		ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		type(root(first.get()), R.id.message, "half a thought");
		first.pause().stop().destroy();
		assertEquals(1, count("select count(*) from chat_recent_msg where send_status = -1 and message = 'half a thought'"));
		assertEquals("half a thought", text(chatWith(bob, 0).findViewById(R.id.message)));
	}

	// Conversation settings: the action-bar icon opens ChatDetailActivity; its result retitles the conversation
	@Test
	public void conversationSettings() {
		logIn("detail_user", "secret1");
		User bob = newUser("detail_bob", "secret1");
		ChatActivity chat = chatWith(bob, 0);
		Menu menu = shadowOf(chat).getOptionsMenu();
		assertTrue(menu.performIdentifierAction(menu.getItem(1).getItemId(), 0));
		Intent intent = started(chat, ChatDetailActivity.class);
		assertEquals(0, intent.getIntExtra("INTENT_INTEGER", -1));
		assertEquals(bob.uid, intent.getIntExtra("INTENT_UID", 0));
		shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_USERNAME", "Bobby")
				.putExtra("INTENT_INTEGER", 1));
		assertEquals("Bobby", chat.getActionBar().getTitle().toString());
	}

	// Avatars: the admin long-presses a member's avatar and removes the member from the group
	@Test
	public void removeMemberByAvatar() throws IOException {
		User me = logIn("admin_user", "secret1");
		User bob = newUser("admin_bob", "secret1");
		int gid = discussion(me, bob);
		mainWithSocket();
		synchronized (server.store) {
			server.store.login(bob);
			server.chat.post(bob, 0, gid, 0, "hi all");
		}
		waitUntil(() -> count("select count(*) from chat_msg where message = 'hi all'") == 1);
		ChatActivity chat = groupChat(gid, 2, 1);
		assertTrue(message(chat, 0).findViewById(R.id.imageViewOtherIcon).performLongClick());
		clickInDialog(chat.getString(R.string.remove_out_group));
		clickInDialog(chat.getString(R.string.quit_ok));
		assertEquals(chat.getString(R.string.remove_out_group_ok), toast());
		assertEquals(0, server.groups.group(gid).role(bob.uid));
		assertEquals(1, count("select count(*) from chat_msg where type = 10 and message = 'admin_bob "
				+ chat.getString(R.string.remove_out_group_ok) + "'"));
	}

	// Group membership events: a member leaving (t=23) puts a system line into the group's conversation
	@Test
	public void memberLeftLine() throws IOException {
		User me = logIn("event_user", "secret1");
		User bob = newUser("event_bob", "secret1");
		int gid = discussion(me, bob);
		mainWithSocket();
		synchronized (server.store) {
			server.store.login(bob);
		}
		call(bob, "group", "quitgroup", "gid=" + gid);
		String line = "event_bob " + RuntimeEnvironment.getApplication().getString(R.string.exit_from_group);
		waitUntil(() -> count("select count(*) from chat_msg where type = 10 and gid = " + gid) == 1);
		assertEquals(line, text(message(groupChat(gid, 2, 0), 0).findViewById(R.id.textViewChatInformMsg)));
	}
}
