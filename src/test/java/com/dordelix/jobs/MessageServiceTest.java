/*
 * Tests of GetMsgService, the background message service: its websocket life cycle and heartbeat,
 * how pushed frames are stored in the local chat, inform and contact tables, and the notifications
 * it posts. connect logs in a user held in me, opens the main screen with its controller and
 * starts the service. Each test then drives the server with call or server.sockets.push and waits
 * with waitUntil on SQL results from query, on the stored user setting, or on the notification
 * manager's shadow. query returns text, so counts are compared as strings such as "2".
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.server.Json;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.ui.settings.SettingsPushSetActivity;
import com.dordelix.utils.NotificationHelper;

import java.util.List;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class MessageServiceTest extends ServiceTestBase {
	// Message service start / update / stop: settings from the screens, reconnect of a dropped socket, stop on logout
	@Test
	public void serviceFollowsTheScreensAndStopsOnLogout() {
		// The socket is closed and the test waits until the server no longer holds one for me;
		// pausing and resuming the main screen must then connect again.
		GetMsgService s = connect("svc_user");
		WebSocket first = socketOf(me);
		first.close();
		waitUntil(() -> socketOf(me) == null);
		// notifyCount is set to 3 and earlier broadcasts are cleared, so a count back at 0 and a
		// fresh BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT broadcast show that the resume reached the
		// service.
		NotificationHelper.getInstance(main).notifyCount = 3;
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		controller.pause().resume();
		waitUntil(() -> socketOf(me) != null);
		assertEquals(0, NotificationHelper.getInstance(main).notifyCount);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT".equals(i.getAction())));
		// Logging out from settings must make the service stop itself.
		click(root(open(SettingsActivity.class)), R.id.settings_logout);
		waitUntil(() -> shadowOf(s).isStoppedBySelf());
	}

	// Heartbeat: a ping after 5 idle minutes, a new connection when the ping gets no answer in 70 s
	@Test
	public void heartbeatPingsWhenIdleAndReconnectsWhenUnanswered() {
		GetMsgService s = connect("beat_user");
		long start = System.currentTimeMillis();
		// Setting lastActiveTime to one millisecond past five minutes ago makes the service idle;
		// the wait needs lastActiveTime refreshed to at least start with pingSent cleared, that is
		// a ping sent and answered.
		s.lastActiveTime = start - 5 * 60 * 1000L - 1;
		waitUntil(() -> s.lastActiveTime >= start && !s.pingSent);
		WebSocket old = socketOf(me);
		// A ping marked sent 71 s ago is past the 70 s limit, so a new socket object must appear
		// and the old one must close.
		s.pingSent = true;
		s.lastActiveTime = System.currentTimeMillis() - 71 * 1000L;
		waitUntil(() -> socketOf(me) != null && socketOf(me) != old);
		waitUntil(() -> !old.isOpen());
	}

	// Frames t=1 / t=2 fetch a person's and a group's new chat messages into the chat tables, acknowledged by wsid
	@Test
	public void newMessagesOfAPersonAndAGroupAreFetched() throws Exception {
		connect("fetch_user");
		User friend = newUser("fetch_friend", "secret1");
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "hello");
		waitUntil(() -> query("select message from chat_msg where from_uid = '" + friend.uid + "'").equals("hello"));
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "again");
		waitUntil(() -> query("select count(*) from chat_msg where from_uid = '" + friend.uid + "'").equals("2"));
		// Two messages from the friend leave new_msg_count at 2 in the friend's chat_recent_msg
		// row.
		assertEquals("2", query("select new_msg_count from chat_recent_msg where from_uid = '" + friend.uid + "'"));
		int gid = groupOf(friend, "Fetchers", me);
		call(friend, "app=chat&act=send", "gid", "" + gid, "type", "0", "message", "hi all");
		waitUntil(() -> query("select message from chat_msg where gid = '" + gid + "'").equals("hi all"));
		// KEY_MWSID holds the last wsid acknowledged; it is above 0 once messages have arrived.
		long acked = AppSettings.getInstance().getLong("KEY_MWSID");
		assertTrue(acked > 0);
		// The message below is sent while no socket is open. After a fresh main screen restarts
		// the service, it is fetched, KEY_MWSID grows, and "hello" is still stored once, so
		// earlier messages are not stored again.
		service.destroy();
		service = null;
		waitUntil(() -> socketOf(me) == null);
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "offline");
		startServiceOf(open(MainTabActivity.class));
		waitUntil(() -> query("select count(*) from chat_msg where message = 'offline'").equals("1"));
		assertTrue(AppSettings.getInstance().getLong("KEY_MWSID") > acked);
		assertEquals("1", query("select count(*) from chat_msg where message = 'hello'"));
	}

	// Chat notification: shown in the background, not for the chat that is open
	@Test
	public void chatNotificationUnlessInThatChat() throws Exception {
		connect("bell_user");
		User friend = newUser("bell_friend", "secret1");
		// The main screen is paused so that a chat message leads to a notification.
		controller.pause();
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "are you there");
		Notification n = notification();
		assertEquals("bell_friend " + main.getString(R.string.inform_new_chat_msg),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("are you there", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's intent opens MainTabActivity with INTENT_SHOW_CHAT_TAB set to true.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("INTENT_SHOW_CHAT_TAB", false));
		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Intent chat = new Intent(main, ChatActivity.class).putExtra("INTENT_TO_UID", friend.uid)
				.putExtra("INTENT_USERNAME", friend.username);
		// With the chat to this friend open, the next message is stored but must not be notified.
		open(ChatActivity.class, chat);
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "in the chat");
		waitUntil(() -> query("select count(*) from chat_msg where from_uid = '" + friend.uid + "'").equals("2"));
		// 6500 ms covers the 5 s delay before a notification is posted, so an empty list means
		// none was posted, not one still pending.
		sleep(6500);
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	// Informs t=3 / t=4 / t=5: friend request, accepted request and new fan saved as informs and contacts
	@Test
	public void friendNoticesAreSavedAsInformsAndContacts() throws Exception {
		connect("inform_user");
		User asker = newUser("inform_asker", "secret1");
		call(asker, "app=contact&act=dofriend", "touid", "" + me.uid, "content", "be my friend");
		// A friend request (t=3) is stored as an inform of type 3 with its content and raises
		// informUmsgCount to 1.
		waitUntil(() -> query("select content from inform_msg_contacts where type = '3'").equals("be my friend"));
		waitUntil(() -> setting().informUmsgCount == 1);
		Notification n = notification();
		assertEquals("inform_asker " + main.getString(R.string.inform_friends_reqreq),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		User friend = newUser("inform_friend", "secret1");
		// The accepted request (t=4) is pushed straight through the socket server; it makes the
		// friend a contact of type 1.
		server.sockets.push(me.uid, 4, Json.obj("uid", friend.uid, "uname", friend.username, "apid", "9999", "content",
				"", "face", "", "userinfo", friend.info()));
		waitUntil(() -> query("select type from contacts where uid = " + friend.uid).equals("1"));
		// The friend then follows me, which moves the contact to type 3 and raises informUmsgCount
		// to 3.
		call(friend, "app=contact&act=dofollow", "touid", "" + me.uid);
		waitUntil(() -> query("select type from contacts where uid = " + friend.uid).equals("3"));
		waitUntil(() -> setting().informUmsgCount == 3);
	}

	// Group notices t=13 / t=23 / t=16: made manager, a member left, removed from the group
	@Test
	public void groupNoticesUpdateTheGroupContactAndChat() throws Exception {
		connect("group_user");
		User owner = newUser("group_owner", "secret1");
		User other = newUser("group_other", "secret1");
		int gid = groupOf(owner, "Walkers", me, other);
		// memctrl with type 2 makes me a manager, so my group contact row (type with bit 8 set)
		// gets usertype 2.
		call(owner, "app=group&act=memctrl", "gid", "" + gid, "uid", "" + me.uid, "type", "2");
		waitUntil(() -> query("select usertype from contacts where gid = " + gid + " and (type & 8) > 0").equals("2"));
		// A member leaving (t=23) adds the line "group_other " plus exit_from_group to the group's
		// chat.
		call(other, "app=group&act=quitgroup", "gid", "" + gid);
		waitUntil(() -> query("select message from chat_msg where gid = '" + gid + "'")
				.equals("group_other " + main.getString(R.string.exit_from_group)));
		// memctrl with type 1 removes me: the group's contact rows are deleted, informGmsgCount
		// reaches 2, and the informs kept for the group are types 13 and 16, not the leave.
		call(owner, "app=group&act=memctrl", "gid", "" + gid, "uid", "" + me.uid, "type", "1");
		waitUntil(() -> query("select count(*) from contacts where gid = " + gid).equals("0"));
		waitUntil(() -> setting().informGmsgCount == 2);
		assertEquals("13,16", query("select group_concat(type) from inform_msg_contacts where gid = '" + gid + "'"));
	}

	// Gold-bean (t=20) and gift (t=21) notifications: the giver in the title; a tap opens the gold-bean or the gift tab
	@Test
	public void beanAndGiftNotificationsOpenTheirTabs() throws Exception {
		connect("gift_user");
		User giver = newUser("gift_giver", "secret1");
		// A transfer of 100 beans gives a notification whose title starts with the giver's name
		// and whose intent carries No 0; a gift below carries No 1 and opens
		// GoldBeanAndPresentActivity.
		call(giver, "app=member&act=transfer", "uid", "" + me.uid, "money", "100");
		Notification n = notification();
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("gift_giver "));
		assertEquals(0, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("No", -1));
		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		call(giver, "app=member&act=gift", "uid", "" + me.uid, "giftid", "1", "type", "0", "price", "10");
		n = notification();
		assertEquals("gift_giver " + main.getString(R.string.give_gift_notification),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GoldBeanAndPresentActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("No", -1));
	}

	// Hidden content: with "Hide message content" ticked, a chat notification shows neither the sender nor the text
	@Test
	public void hiddenContentStaysOutOfTheNotification() throws Exception {
		connect("hide_user");
		User friend = newUser("hide_friend", "secret1");
		// Ticking CheckBox09 hides the content: the title leaves out the sender and the text is
		// the generic inform_new_msg.
		click(root(open(SettingsPushSetActivity.class)), R.id.CheckBox09);
		call(friend, "app=chat&act=send", "to_uid", "" + me.uid, "type", "0", "message", "meet at noon");
		Notification n = notification();
		assertFalse(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("hide_friend"));
		assertEquals(main.getString(R.string.inform_new_msg), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	// Gold beans from a giver whose name holds a percent sign: the name shows as it is in the notification
	@Test
	public void beanNotificationKeepsAPercentInTheName() throws Exception {
		connect("percent_user");
		// A name holding a percent sign, such as top%fan, must appear unchanged at the start of
		// the title.
		User giver = newUser("top%fan", "secret1");
		call(giver, "app=member&act=transfer", "uid", "" + me.uid, "money", "100");
		assertTrue(notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("top%fan "));
	}

	/**
	 * Reads the stored UserSetting for me on each call, so waits on its counts see fresh values.
	 */
	private UserSetting setting() {
		return DordelixDatabase.getInstance().findUserSettingByOwner(me.uid);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Waits for the notification (posted 5 s after the last of a burst). */
	private static Notification notification() {
		// The one-slot array lets the lambda keep the list it last read, so the list that ended
		// the wait is the one returned, and its first notification.
		List<Notification>[] all = new List[1];
		waitUntil(() -> !(all[0] = notifications().getAllNotifications()).isEmpty());
		return all[0].get(0);
	}

	/**
	 * Busy-waits for ms milliseconds, calling waitUntil with an always-true condition between 50
	 * ms sleeps instead of sleeping once; an interrupt fails the test as an AssertionError.
	 */
	private static void sleep(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			waitUntil(() -> true);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
