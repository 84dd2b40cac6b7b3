/*
 * Tests of the gold-bean and gift screens. GoldBeanAndPresentActivity has tab 0 for the bean log
 * and tab 1 for the gift log, chosen with the "No" extra. Menu items 1 and 2 open the screens for
 * giving beans and gifts, and GetMsgService keeps the unread counters. Transfers and gifts are
 * made through server posts, and the tests check the rows, the local settings and the database,
 * and the users' money afterwards. list finds a tab's ListView by its adapter type, and
 * pickReceiver runs SuggestActivity and returns its result to the giving screen. friends makes two
 * users who are friends in the server store.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.present.GiftGoldBeanActivity;
import com.dordelix.ui.present.GiftRecordAdapter;
import com.dordelix.ui.present.GoldBeanAdapter;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.present.PresentGiftActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

public class GiftsTest extends ProfileBase {
	/**
	 * The intent names the class in the "com.dordelix" package explicitly and carries the tab
	 * index as "No".
	 */
	private static GoldBeanAndPresentActivity openTab(int no) {
		return open(GoldBeanAndPresentActivity.class,
				new Intent().setClassName("com.dordelix", GoldBeanAndPresentActivity.class.getName()).putExtra("No", no));
	}

	/** The list of one tab, found by its adapter's type. */
	static ListView list(View view, Class<?> adapterType) {
		// Searches the view tree depth first and returns the first ListView whose adapter is of
		// the given type, or null. The callers wait until the result is non-null because a tab's
		// list may not exist yet.
		if (view instanceof ListView && adapterType.isInstance(((ListView) view).getAdapter())) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i), adapterType);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks the receiver in SuggestActivity (type 4) from the owner's friends and hands the result back. */
	private static void pickReceiver(Activity giving, String name) {
		// SuggestActivity must be started with INTENT_INTEGER 4. Each caller has exactly one
		// friend, so clicking row 0 picks that friend.
		click(root(giving), R.id.gift_choose_person);
		Intent intent = started(giving, SuggestActivity.class);
		assertEquals(4, intent.getIntExtra("INTENT_INTEGER", 0));
		SuggestActivity suggest = open(SuggestActivity.class, intent);
		ListView friends = (ListView) suggest.findViewById(R.id.listView1);
		waitUntil(() -> friends.getAdapter().getCount() > 0);
		assertTrue(row(friends, 0).performClick());
		// receiveResult hands SuggestActivity's result code and intent to the giving screen as its
		// result, after which gift_name shows the chosen friend.
		shadowOf(giving).receiveResult(intent, shadowOf(suggest).getResultCode(), shadowOf(suggest).getResultIntent());
		assertEquals(name, text(giving, R.id.gift_name));
	}

	private User[] friends(String prefix) {
		User me = newUser(prefix + "_me", "secret1");
		User friend = newUser(prefix + "_friend", "secret1");
		// The users become friends directly in the server store, under its lock, with no requests
		// through the app.
		synchronized (server.store) {
			server.contacts.befriend(me.uid, friend.uid);
		}
		return new User[] { me, friend };
	}

	// Gold-bean log (tab 0): received and given beans, the balance in the tab, a row opens the profile
	@Test
	public void goldBeanLog() throws Exception {
		User me = logIn("beanlog_me", "secret1");
		User other = newUser("beanlog_ta", "secret1");
		// The other user sends 200 and then me sends 100. Row 0 is the later gift of 100 and row 1
		// the 200 received, shown as 180, so the receiver gets 90%.
		post(other, "member", "transfer", "uid=" + me.uid + "&money=200");
		post(me, "member", "transfer", "uid=" + other.uid + "&money=100");
		GoldBeanAndPresentActivity activity = openTab(0);
		waitUntil(() -> list(root(activity), GoldBeanAdapter.class) != null
				&& list(root(activity), GoldBeanAdapter.class).getAdapter().getCount() == 2);
		ListView log = list(root(activity), GoldBeanAdapter.class);
		View given = row(log, 0);
		assertEquals("beanlog_ta", ((android.widget.TextView) given.findViewById(R.id.out_name)).getText().toString());
		assertEquals("100Gold beans", ((android.widget.TextView) given.findViewById(R.id.gift_name_out)).getText()
				.toString());
		assertEquals("180Gold beans", ((android.widget.TextView) row(log, 1).findViewById(R.id.gift_name_in)).getText()
				.toString());
		// A new account starts at 1000, as giveGoldBeansScreen shows, so 1000 + 180 − 100 = 1080.
		assertEquals(1080, AppSettings.getInstance().getIntValue("KEY_MONEY"));
		// Both log rows must also be stored in the local database, not only shown.
		assertEquals(2, DordelixDatabase.getInstance().queryGiftHistory(1).size());
		assertTrue(((View) given.findViewById(R.id.head_out).getParent()).performClick());
		assertEquals(other.uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// Gift log (tab 1): a received gift with its name and price; the gift count is saved
	@Test
	public void giftLog() throws Exception {
		User me = logIn("giftlog_me", "secret1");
		User giver = newUser("giftlog_ta", "secret1");
		// Gift 3 is sent, and the row shows it as "Teddy bear(50Gold beans)".
		post(giver, "member", "gift", "uid=" + me.uid + "&giftid=3&type=0");
		GoldBeanAndPresentActivity activity = openTab(1);
		waitUntil(() -> list(root(activity), GiftRecordAdapter.class) != null
				&& list(root(activity), GiftRecordAdapter.class).getAdapter().getCount() == 1);
		View received = row(list(root(activity), GiftRecordAdapter.class), 0);
		assertEquals("giftlog_ta", ((android.widget.TextView) received.findViewById(R.id.in_name)).getText().toString());
		assertEquals("Teddy bear(50Gold beans)", ((android.widget.TextView) received.findViewById(R.id.gift_name_in))
				.getText().toString());
		assertEquals(1, AppSettings.getInstance().getIntValue("KEY_GIFT_COUNT"));
		assertTrue(((View) received.findViewById(R.id.head_in).getParent()).performClick());
		assertEquals(giver.uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// Beans and a gift arrive over the websocket (t=20, t=21): unread counters go up; opening a tab clears its own
	@Test
	public void tabsClearTheirUnreadCounters() throws Exception {
		User me = logIn("unread_me", "secret1");
		User other = newUser("unread_ta", "secret1");
		// The socket service is started before the transfer and the gift, so both arrive as pushes
		// and raise informBeanCount and informGiftCount to 1 each.
		ServiceController<GetMsgService> socket = connectSocket();
		post(other, "member", "transfer", "uid=" + me.uid + "&money=50");
		post(other, "member", "gift", "uid=" + me.uid + "&giftid=1&type=0");
		DordelixDatabase db = DordelixDatabase.getInstance();
		waitUntil(() -> db.findUserSettingByOwner(me.uid).informBeanCount == 1
				&& db.findUserSettingByOwner(me.uid).informGiftCount == 1);
		// Opening tab 0 clears only the bean counter, and the gift counter stays at 1 until tab 1
		// opens.
		openTab(0);
		assertEquals(0, db.findUserSettingByOwner(me.uid).informBeanCount);
		assertEquals(1, db.findUserSettingByOwner(me.uid).informGiftCount);
		openTab(1);
		assertEquals(0, db.findUserSettingByOwner(me.uid).informGiftCount);
		// The service is destroyed at the end so it does not keep running past this test.
		socket.destroy();
	}

	// Give gold beans from the gold-bean screen's action item, the receiver chosen among friends
	@Test
	public void giveGoldBeansScreen() {
		User[] users = friends("givebeans");
		logIn(users[0]);
		GoldBeanAndPresentActivity tabs = openTab(0);
		shadowOf(tabs).clickMenuItem(1);
		GiftGoldBeanActivity give = open(GiftGoldBeanActivity.class, started(tabs, GiftGoldBeanActivity.class));
		// The balance field reads "1000", the new account's money, and gift_textview1 shows the
		// 10% the receiver does not get.
		waitUntil(() -> text(give, R.id.gift_textview).equals("1000"));
		assertEquals("10%", text(give, R.id.gift_textview1));
		pickReceiver(give, users[1].username);
		type(root(give), R.id.gift_number, "100");
		click(root(give), R.id.gift_btn);
		assertEquals("Gold beans given", toast());
		assertTrue(give.isFinishing());
		// Giving 100 takes the sender from 1000 to 900 and credits 90, so the friend goes from
		// 1000 to 1090.
		assertEquals(900, users[0].money);
		assertEquals(1090, users[1].money);
	}

	// Give a gift from the gold-bean screen's action item: choose the receiver and a gift, send
	@Test
	public void giveGiftScreen() {
		User[] users = friends("givegift");
		logIn(users[0]);
		GoldBeanAndPresentActivity tabs = openTab(1);
		shadowOf(tabs).clickMenuItem(2);
		PresentGiftActivity give = open(PresentGiftActivity.class, started(tabs, PresentGiftActivity.class));
		GridView grid = (GridView) give.findViewById(R.id.gift_gridView);
		// The gift grid holds 8 gifts once loaded. Tile index 1 is gift "2", which costs 20: the
		// sender goes from 1000 to 980 and the friend's gift "2" count becomes 1.
		waitUntil(() -> grid.getAdapter().getCount() == 8);
		pickReceiver(give, users[1].username);
		ListAdapter gifts = grid.getAdapter();
		assertTrue(gifts.getView(1, null, grid).performClick());
		click(root(give), R.id.gift_send);
		assertTrue(give.isFinishing());
		assertEquals("Gift sent", toast());
		assertEquals(980, users[0].money);
		assertEquals(1, ((Number) users[1].gifts.get("2").get("nums")).intValue());
	}

	// Giving checks: more than the balance, a server refusal (under 10), no gift chosen; empty logs
	@Test
	public void givingChecksAndEmptyLog() {
		User[] users = friends("givecheck");
		logIn(users[0]);
		GoldBeanAndPresentActivity tabs = openTab(0);
		// With no transfers the bean log shows the nolog view.
		waitUntil(() -> tabs.findViewById(R.id.nolog) != null
				&& tabs.findViewById(R.id.nolog).getVisibility() == View.VISIBLE);
		shadowOf(tabs).clickMenuItem(1);
		GiftGoldBeanActivity give = open(GiftGoldBeanActivity.class, started(tabs, GiftGoldBeanActivity.class));
		waitUntil(() -> text(give, R.id.gift_textview).equals("1000"));
		pickReceiver(give, users[1].username);
		// 1001 is above the balance of 1000 and is refused with "Please enter a valid amount". 5
		// is refused by the server's minimum of 10, and the balance stays at 1000 after both.
		type(root(give), R.id.gift_number, "1001");
		click(root(give), R.id.gift_btn);
		assertEquals("Please enter a valid amount", toast());
		type(root(give), R.id.gift_number, "5");
		click(root(give), R.id.gift_btn);
		assertEquals("Give at least 10 gold beans", toast());
		assertEquals(1000, users[0].money);
		shadowOf(tabs).clickMenuItem(2);
		PresentGiftActivity present = open(PresentGiftActivity.class, started(tabs, PresentGiftActivity.class));
		// Sending with no gift chosen is refused with "Please choose a gift".
		click(root(present), R.id.gift_send);
		assertEquals("Please choose a gift", toast());
	}
}
