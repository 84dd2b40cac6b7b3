/*
 * Robolectric tests that drive ChatActivity against the in-process server kept in the shared test
 * base. Each test logs a user in, creates peers as friends or strangers, opens a conversation and
 * acts through its views, menus and dialogs. It then checks the local chat_msg and chat_recent_msg
 * tables through count() and the server's side through inbox, money, group roles and similar
 * state. Results that land later, such as a send being confirmed or a list being fetched, are
 * polled with waitUntil rather than asserted at once. Activities do not hand results to each other
 * here, so the tests pass each started intent and its result on by hand.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GeoPoint;
import com.dordelix.model.PlaceInfo;
import com.dordelix.server.Gifts;
import com.dordelix.server.Json;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.ChatDetailActivity;
import com.dordelix.ui.chat.SelectLocationActivity;
import com.dordelix.ui.chat.URLOpenConfirmActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.view.widget.ChatBtnWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Each test uses its own user names, so server users and inbox contents from one test cannot match
 * the text another test looks for.
 */
public class ChatTest extends ChatBase {
	// Send text: the typed text is kept locally, sent through chat&act=send and marked sent; blank text is not sent
	@Test
	public void sendText() throws IOException {
		User me = logIn("send_user", "secret1");
		User bob = friend(me, "send_bob");
		ChatActivity chat = chatWith(bob, 1);
		// Text made only of spaces must leave the table empty, so blank input is never stored or
		// sent.
		send(chat, "   ");
		assertEquals(0, count("select count(*) from chat_msg"));
		// The surrounding spaces are trimmed: the stored and sent text is 'hi bob', and the input
		// box is cleared.
		send(chat, " hi bob ");
		assertEquals("", text(chat.findViewById(R.id.message)));
		// send_status 0 is the state after the server accepted the message; the row is stored
		// first and updated when the reply comes.
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 0 and message = 'hi bob'") == 1);
		assertEquals("hi bob", text(message(chat, 0).findViewById(R.id.textViewMyContent)));
		assertTrue(inbox(bob, me).contains("\"content\":\"hi bob\""));
	}

	// Message menu: a refused message shows the server's status text and the red icon; tapping it resends
	@Test
	public void refusedMessageIsResent() throws IOException {
		User me = logIn("refused_user", "secret1");
		User bob = newUser("refused_bob", "secret1");
		// With fw_chat set to "2" the server refuses chats from non-friends, and bob is only a
		// stranger here.
		bob.settings.put("fw_chat", "2");
		ChatActivity chat = chatWith(bob, 0);
		send(chat, "hello?");
		// The toast shows the status text the server returned, not a string from the app's
		// resources.
		assertEquals("This user only chats with friends", toast());
		// send_status 2 marks the refused message as failed; its row then shows the notice with
		// the red icon.
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 2") == 1);
		View notice = message(chat, 0).findViewById(R.id.layoutTextNotice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// Letting strangers chat again is what allows the resend to be accepted.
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
		// Delete asks for a confirmation, so a second dialog must be answered before the row goes.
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
		// Several dialogs may have been shown; the gift dialog is the one with a right_btn, and
		// the last such one wins.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.findViewById(R.id.right_btn) != null) {
				dialog = shown.getWindow().getDecorView();
			}
		}
		// The lambda below needs an effectively final reference to the dialog.
		View giftDialog = dialog;
		// The gift names arrive from the server after the dialog opens, so the test waits for the
		// text to appear.
		waitUntil(() -> findText(giftDialog, "Chocolate") != null);
		View gift = (View) findText(dialog, "Chocolate").getParent();
		// The name label itself has no click listener, so the search climbs to the enclosing gift
		// cell that does.
		while (!gift.hasOnClickListeners()) {
			gift = (View) gift.getParent();
		}
		assertTrue(gift.performClick());
		click(dialog, R.id.right_btn);
		waitUntil(() -> count("select count(*) from chat_msg where type = 5 and send_status = 0") == 1);
		// Buying the gift takes its price of 20 from the starting balance Gifts.START.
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
		// Carol must be in the local contacts for the picker to list her.
		loadContacts(carol);
		ChatActivity chat = chatWith(bob, 1);
		click(root(chat), R.id.ButtonMoreFriends);
		pick(chat, "card_carol", R.string.chat_suggest_dialog_confirm);
		waitUntil(() -> count("select count(*) from chat_msg where type = 4 and send_status = 0") == 1);
		assertEquals("card_carol", text(message(chat, 0).findViewById(R.id.TextViewMyCardName)));
		assertTrue(inbox(bob, me).contains("\"content\":\"u|" + carol.uid + "\""));
	}

	// Send a location: more, location; the picker offers the known place and the saved roaming places, each picked one
	// goes out as a location row, which the friend's chat shows too
	@Test
	public void sendLocation() throws IOException {
		// The roaming place is set on the server before login, and login copies it into the
		// KEY_MAN_YOU setting that the wait below checks.
		User me = newUser("loc_user", "secret1");
		me.roaming.add("Harbour|Pier 3");
		logIn(me);
		User bob = friend(me, "loc_bob");
		waitUntil(() -> AppSettings.getInstance().getValue("KEY_MAN_YOU").equals("Harbour|Pier 3"));
		open(MainTabActivity.class);
		// A second place is saved locally; the picker then lists it at position 0 and the roaming
		// place at position 1.
		PlaceInfo place = new PlaceInfo();
		place.name = "Old Park";
		place.address = "Main Street";
		place.geo = new GeoPoint(2.5, 1.5);
		AppSettings.saveLocationToDb(place, false);
		ChatActivity chat = chatWith(bob, 1);
		for (int i = 0; i < 2; i++) {
			click(root(chat), R.id.ButtonMoreLocation);
			Intent intent = started(chat, SelectLocationActivity.class);
			SelectLocationActivity picker = open(SelectLocationActivity.class, intent);
			ListView places = picker.findViewById(R.id.listView1);
			// Passing a null view works because the list's listener only uses the position.
			assertTrue(places.performItemClick(null, i, 0));
			// The picker's result code and intent are delivered to the chat by hand, once for each
			// of the two picks.
			shadowOf(chat).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		waitUntil(() -> count("select count(*) from chat_msg where type = 3 and send_status = 0") == 2);
		// The row shows the name and address joined by a comma; the roaming entry "Harbour|Pier 3"
		// likewise becomes "Harbour,Pier 3".
		assertEquals("Old Park,Main Street", text(message(chat, 0).findViewById(R.id.textViewLocationName)));
		assertEquals("Harbour,Pier 3", text(message(chat, 1).findViewById(R.id.textViewLocationName)));
		// Logging in as bob and fetching through the socket proves the friend receives both
		// locations as rows he owns.
		logIn(bob);
		mainWithSocket();
		waitUntil(() -> count("select count(*) from chat_msg where type = 3 and owner = " + bob.uid) == 2);
		assertEquals("Old Park,Main Street", text(message(chatWith(me, 1), 0).findViewById(R.id.textViewOtherLocationName)));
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
		// The forwarded copy is stored locally as a new message addressed to carol.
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
		// With no class given, the last started intent is returned, which must be the camera
		// capture.
		Intent camera = started(chat);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The widget chose the photo path before launching the camera; the test writes an image
		// there as the camera would.
		File photo = new File(((ChatBtnWidget) chat.findViewById(R.id.bottom_bar)).photoPath);
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), Gifts.picture(0x3060c0, 0));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> count("select count(*) from chat_msg where type = 1 and send_status = 0") == 1);
		// After upload the message text is replaced by the server's file URL, so exactly one row
		// holds a /files/ address.
		assertEquals(1, count("select count(*) from chat_msg where message like 'http://%/files/%'"));
		assertTrue(inbox(bob, me).contains("\"type\":1"));
	}

	// Draft: text left in the input is kept as a draft and put back when the conversation opens again
	@Test
	public void draftIsKept() {
		logIn("draft_user", "secret1");
		User bob = newUser("draft_bob", "secret1");
		Intent intent = new Intent().putExtra("INTENT_TO_UID", bob.uid).putExtra("INTENT_USERNAME", bob.username);
		// A controller is used so the activity can be taken through destroy, which is when the
		// draft gets saved.
		ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		type(root(first.get()), R.id.message, "half a thought");
		first.pause().stop().destroy();
		// A draft lives in chat_recent_msg with send_status -1; reopening the conversation puts it
		// back into the input.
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
		// Item 1 of the options menu is the icon that opens the conversation settings.
		assertTrue(menu.performIdentifierAction(menu.getItem(1).getItemId(), 0));
		Intent intent = started(chat, ChatDetailActivity.class);
		// Kind 0 is a private conversation, so the detail screen gets bob's uid and no group.
		assertEquals(0, intent.getIntExtra("INTENT_INTEGER", -1));
		assertEquals(bob.uid, intent.getIntExtra("INTENT_UID", 0));
		// A result carrying a new name renames the conversation, and the action bar title follows
		// it.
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
		// The server's data is changed under its store lock, as the other tests here do when
		// acting for a second user.
		synchronized (server.store) {
			server.store.login(bob);
			// Bob posts to the group so a row with his avatar exists for the long-press.
			server.chat.post(bob, 0, gid, 0, "hi all");
		}
		waitUntil(() -> count("select count(*) from chat_msg where message = 'hi all'") == 1);
		ChatActivity chat = groupChat(gid, 2, 1);
		assertTrue(message(chat, 0).findViewById(R.id.imageViewOtherIcon).performLongClick());
		clickInDialog(chat.getString(R.string.remove_out_group));
		clickInDialog(chat.getString(R.string.quit_ok));
		assertEquals(chat.getString(R.string.remove_out_group_ok), toast());
		assertEquals(0, server.groups.group(gid).role(bob.uid));
		// Removal also writes a system line of type 10 holding the member's name followed by the
		// removed text.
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
		// Bob quits through the server API; the server then pushes the leave event to the group.
		call(bob, "group", "quitgroup", "gid=" + gid);
		String line = "event_bob " + RuntimeEnvironment.getApplication().getString(R.string.exit_from_group);
		waitUntil(() -> count("select count(*) from chat_msg where type = 10 and gid = " + gid) == 1);
		assertEquals(line, text(message(groupChat(gid, 2, 0), 0).findViewById(R.id.textViewChatInformMsg)));
	}

	// Open links: an untrusted link in a received text opens URLOpenConfirmActivity with that URL
	@Test
	public void openLink() {
		User me = logIn("link_user", "secret1");
		User bob = friend(me, "link_bob");
		receive(bob, me, 0, "look at http://unknown.example.org/page");
		TextView content = message(chatWith(bob, 1), 0).findViewById(R.id.textViewOtherContent);
		// Plain URLSpans are skipped; only the app's own clickable spans go through the
		// confirmation screen.
		for (ClickableSpan link : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
			if (!(link instanceof URLSpan)) {
				link.onClick(content);
			}
		}
		// The text view's context is the chat activity, which is where the confirmation screen was
		// started.
		Intent intent = started((Activity) content.getContext(), URLOpenConfirmActivity.class);
		assertEquals("http://unknown.example.org/page", intent.getStringExtra("INTENT_URL"));
	}

	// Open shared content: tapping a shared diary (type 7) opens it in DiaryActivity; a row that showed a share
	// without a picture, when reused for a share with one, shows the picture, on either side
	@Test
	public void openSharedDiary() {
		User me = logIn("share_user", "secret1");
		User bob = friend(me, "share_bob");
		User carol = friend(me, "share_carol");
		receive(bob, me, 7, "b|42");
		// From here the server describes shares with a picture, so b|42 has none and b|43 has one.
		server.chat.shares = content -> Json.obj("bid", 43, "c_image", "share_picture");
		receive(bob, me, 7, "b|43");
		ChatActivity chat = chatWith(bob, 1);
		assertTrue(message(chat, 0).findViewById(R.id.layoutOtherShare).performClick());
		Intent intent = started(chat, DiaryActivity.class);
		assertEquals(42, intent.getIntExtra("INTENT_BID", 0));
		ListView list = chat.findViewById(R.id.list);
		// Row 0's view, built for a share without a picture, is reused for row 1 to check that the
		// picture is turned back on.
		View reused = list.getAdapter().getView(1, message(chat, 0), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.imageViewOtherShareIcon).getVisibility());
		loadContacts(carol);
		// Both shares are forwarded to carol so the same reuse check can run on rows sent by the
		// user.
		for (int i = 0; i < 2; i++) {
			assertTrue(message(chat, i).findViewById(R.id.layoutOtherShare).performLongClick());
			clickInDialog(chat.getString(R.string.forward));
			pick(chat, "share_carol", R.string.chat_forward_dialog_confirm);
		}
		ChatActivity toCarol = chatWith(carol, 1);
		ListView mine = toCarol.findViewById(R.id.list);
		reused = mine.getAdapter().getView(1, message(toCarol, 0), mine);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.imageViewMyShareIcon).getVisibility());
	}

	// Play a voice message: tapping it marks it read, fetches the file and plays it
	@Test
	public void playVoice() {
		User me = logIn("voice_user", "secret1");
		User bob = friend(me, "voice_bob");
		String url;
		synchronized (server.store) {
			// saveFile returns the stored file's URL; a voice message is that URL followed by "|"
			// and its length in seconds.
			url = server.store.saveFile(new byte[] { 1, 2, 3 }, "member.service.example");
		}
		receive(bob, me, 2, url + "|4");
		// The media player reports 4000 ms so it can prepare the fetched file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		ChatActivity chat = chatWith(bob, 1);
		// The length part of "url|4" is shown as 4 followed by a double quote.
		assertEquals("4\"", text(message(chat, 0).findViewById(R.id.TextViewOtherAudioTime)));
		assertTrue(message(chat, 0).findViewById(R.id.imageViewOtherAudio).performClick());
		// Marking as read happens on the tap itself, before the file is fetched.
		assertEquals(1, count("select count(*) from chat_msg where type = 2 and isread = 1"));
		// The play icon switching to ic_pause shows that playback started.
		waitUntil(() -> shadowOf(((ImageView) message(chat, 0).findViewById(R.id.imageViewOtherAudio)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_pause);
	}

	// Chat and service: another conversation's message notifies; the open one shows its new message without notifying
	@Test
	public void openConversationIsLive() throws InterruptedException {
		User me = logIn("live_user", "secret1");
		User bob = friend(me, "live_bob");
		User carol = friend(me, "live_carol");
		mainWithSocket();
		ChatActivity chat = chatWith(bob, 1);
		NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		receive(carol, me, 0, "knock knock");
		// A message for a conversation that is not open raises one notification titled with the
		// sender's name.
		waitUntil(() -> shadowOf(notifications).size() == 1);
		assertTrue(shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString().startsWith("live_carol"));
		notifications.cancelAll();
		receive(bob, me, 0, "are you reading this?");
		// The open conversation shows the new message straight away.
		assertEquals("are you reading this?", text(message(chat, 0).findViewById(R.id.textViewOtherContent)));
		// For six seconds the main looper is idled, so any delayed notification would have time to
		// be posted before the check.
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(0, shadowOf(notifications).size());
	}

	// Send text rule: in a public group that is gone (5434) the group-closed dialog shows, and the message is failed
	@Test
	public void groupClosed() {
		logIn("closed_user", "secret1");
		// No group 999999 exists on the server, so sending to it gets the group-closed answer and
		// the message fails.
		ChatActivity chat = groupChat(999999, 1, 0);
		send(chat, "anyone?");
		waitUntil(() -> count("select count(*) from chat_msg where send_status = 2") == 1);
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				chat.getString(R.string.loadingdialog_group_closed)));
	}
}
