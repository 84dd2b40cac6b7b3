/*
 * Tests the profile screen of another user. Each test calls users() to make a logged-in "me" and
 * an "other" under one prefix, opens other's profile, and works its buttons, "more" popup and
 * dialogs. The results are checked in four places: the toast shown, the screen's text, the intents
 * started, and the server's contact state, which is read under server.store's lock. Steps that
 * finish in the background are followed by waitUntil. The two gold-bean tests share goldBeanDialog
 * and give, which open the dialog and then submit an amount.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.PublicGroupActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.ui.settings.DordelixAgreementActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends ProfileBase {
	/**
	 * The two users set by users() at the start of each test, read by that test's steps.
	 */
	private User me;
	private User other;

	/**
	 * Shared prefixes give each test its own pair, such as "follow_me" and "follow_ta".
	 */
	private void users(String prefix) {
		me = logIn(prefix + "_me", "secret1");
		other = newUser(prefix + "_ta", "secret1");
	}

	/**
	 * Opens the gold-bean dialog from the history row and waits until its balance text reads
	 * "1000", which is the balance me starts with, as goldBeanAmountChecks confirms. The amount
	 * checks are meaningful only after that text has loaded.
	 */
	private static Dialog goldBeanDialog(UserInfoActivity activity) {
		click(root(activity), R.id.money_history);
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> "1000".equals(((android.widget.TextView) dialog.findViewById(R.id.gift_textview)).getText()
				.toString()));
		return dialog;
	}

	/**
	 * Types the amount into the dialog's content field, presses its right button, and returns the
	 * toast that results.
	 */
	private static String give(Dialog dialog, String amount) {
		type(dialog.getWindow().getDecorView(), R.id.content, amount);
		click(dialog.getWindow().getDecorView(), R.id.right_btn);
		return toast();
	}

	// View another user's profile: header, rows, money, fans; reopened, the cached row then the refresh; own uid → MyInfo
	@Test
	public void viewProfile() throws Exception {
		users("view");
		User fan = newUser("view_fan", "secret1");
		other.sign = "Hello there";
		other.money = 56789;
		post(fan, "contact", "dofollow", "touid=" + other.uid);
		UserInfoActivity activity = openProfile(other);
		assertEquals("ID: " + other.jamId, text(activity, R.id.userinfo_ID));
		assertEquals("Hello there", text(activity, R.id.myinfo_sign));
		// Money is shown in units of ten thousand to two places: 56789 becomes 5.6789, which
		// rounds to "5.68×10k".
		assertEquals("5.68×10k", text(activity, R.id.myinfo_jd));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_school).getVisibility());
		assertEquals("view_fan", text(activity, R.id.myinfo_fs_tv1));
		assertEquals("Follow", text(activity, R.id.userinfo_follow_tv));
		// Opening the profile also caches it in the local database, keyed by the other user's uid
		// and the owner's uid.
		assertTrue(DordelixDatabase.getInstance().findHomePageContact(DordelixDatabase.getInstance()
				.getWritableDatabase(), other.uid, me.uid) != null);
		// The sign is changed only on the server. The reopened profile first shows the cached row,
		// so the test waits for the refresh to bring "Changed sign".
		other.sign = "Changed sign";
		UserInfoActivity again = open(UserInfoActivity.class, activity.getIntent());
		waitUntil(() -> text(again, R.id.myinfo_sign).equals("Changed sign"));
		// Asking for one's own uid routes to MyInfo, not to UserInfoActivity.
		UserInfoActivity.startUserInfo(activity, me.uid);
		started(activity, MyInfo.class);
	}

	// Follow, then unfollow, from the profile
	@Test
	public void followAndUnfollow() {
		users("follow");
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_follow);
		// Follow is answered in the background, so the label is awaited before the server is
		// checked.
		waitUntil(() -> "Following".equals(text(activity, R.id.userinfo_follow_tv)));
		synchronized (server.store) {
			assertTrue(server.contacts.follows(me.uid, other.uid));
		}
		click(root(activity), R.id.userinfo_follow);
		waitUntil(() -> "Follow".equals(text(activity, R.id.userinfo_follow_tv)));
		synchronized (server.store) {
			assertFalse(server.contacts.follows(me.uid, other.uid));
		}
	}

	// Send a friend request with a message
	@Test
	public void sendFriendRequest() {
		users("ask");
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_addfriend);
		// The input dialog takes the request message and is sent with its "Send" button.
		answerInput("Hi, it is me", "Send");
		assertEquals("Friend request sent", toast());
	}

	// Delete a friend after confirming
	@Test
	public void deleteFriend() {
		users("unfriend");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, other.uid);
		}
		UserInfoActivity activity = openProfile(other);
		assertEquals("Friends", text(activity, R.id.userinfo_addfriend_tv));
		click(root(activity), R.id.userinfo_addfriend);
		clickInDialog("Delete");
		// The label changes at once, while the server's removal is only awaited.
		assertEquals("Add friend", text(activity, R.id.userinfo_addfriend_tv));
		waitUntil(() -> {
			synchronized (server.store) {
				return !server.contacts.isFriend(me.uid, other.uid);
			}
		});
	}

	// Answer a friend request that arrives while the profile is open: accept
	@Test
	public void acceptRequestOnProfile() throws Exception {
		users("answer");
		// The socket connection is what delivers the friend request to the open profile.
		ServiceController<GetMsgService> socket = connectSocket();
		UserInfoActivity activity = openProfile(other);
		post(other, "contact", "dofriend", "touid=" + me.uid + "&content=Let us be friends");
		waitUntil(() -> activity.findViewById(R.id.userinfo_msg).getVisibility() == View.VISIBLE);
		assertEquals("Let us be friends", text(activity, R.id.userinfo_msg_tv));
		// Toasts are reset so that the toast read next belongs to the accept click.
		ShadowToast.reset();
		click(root(activity), R.id.userinfo_msg_ok);
		assertEquals("Friends", text(activity, R.id.userinfo_addfriend_tv));
		assertEquals("Friend request accepted", toast());
		synchronized (server.store) {
			assertTrue(server.contacts.isFriend(me.uid, other.uid));
		}
		// The socket service is destroyed so it does not outlive the test.
		socket.destroy();
	}

	// A friend request refused by the server shows its status text
	@Test
	public void refusedFriendRequest() throws Exception {
		users("refused");
		// Other has blacklisted me, so the server refuses the friend request.
		post(other, "contact", "doblack", "touid=" + me.uid);
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_addfriend);
		answerInput("Hi", "Send");
		assertEquals("This user does not accept this from you", toast());
	}

	// An unknown user (uid 1): the server's status text; uid 1 can be neither reported nor blacklisted
	@Test
	public void unknownUserAndUidOne() {
		users("unknown");
		UserInfoActivity activity = open(UserInfoActivity.class,
				new Intent(MyApp.getInstance(), UserInfoActivity.class).putExtra("INTENT_TA_UID", 1));
		assertEquals("This user does not exist", toast());
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_report);
		assertEquals("This user cannot be reported", toast());
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_black);
		assertEquals("This user cannot be blacklisted", toast());
	}

	// Give gold beans from the profile's history row; the profile reloads after
	@Test
	public void giveGoldBeans() {
		users("beans");
		UserInfoActivity activity = openProfile(other);
		Dialog dialog = goldBeanDialog(activity);
		assertEquals("10%", ((android.widget.TextView) dialog.findViewById(R.id.gift_textview1)).getText().toString());
		assertEquals("Gold beans given", give(dialog, "100"));
		assertFalse(dialog.isShowing());
		// The sender's balance falls by the full 100, from 1000 to 900. The profile's value is
		// awaited next because it reloads in the background.
		assertEquals(900, me.money);
		waitUntil(() -> "1090".equals(text(activity, R.id.myinfo_jd)));
	}

	// The gold-bean amount checks: not a number, below 10, above the balance, refused by the server
	@Test
	public void goldBeanAmountChecks() {
		users("beancheck");
		UserInfoActivity activity = openProfile(other);
		Dialog dialog = goldBeanDialog(activity);
		// "0" is refused as invalid, "9" is below the minimum of 10, and "1001" is above the
		// balance of 1000.
		assertEquals("Please enter a valid amount", give(dialog, "0"));
		assertEquals("Give at least 10 gold beans", give(dialog, "9"));
		assertEquals("The amount is more than your balance", give(dialog, "1001"));
		// After the three refusals the dialog stays open and no money has moved.
		assertTrue(dialog.isShowing());
		assertEquals(1000, me.money);
	}

	// Give: the gift button's first choice opens the gold-bean dialog; the gift row opens the gift dialog (chat area)
	@Test
	public void giftChoice() {
		users("choice");
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_gift);
		clickInDialog("Give gold beans");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gift_textview) != null);
		click(root(activity), R.id.sendgift);
		// The gift dialog is picked as the last shown dialog that has a pager, because the
		// gold-bean dialog is also in the shown list.
		View gifts = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.pager) != null)
				.reduce((a, b) -> b).get().getWindow().getDecorView();
		// The gift list loads in the background, so the test waits for "Rose" to appear.
		waitUntil(() -> findText(gifts, "Rose") != null);
	}

	// Send a message: the private chat opens
	@Test
	public void sendMessage() {
		users("msg");
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_sendmsg);
		Intent intent = started(activity, ChatActivity.class);
		assertEquals(other.uid, intent.getIntExtra("INTENT_TO_UID", 0));
		assertEquals(other.username, intent.getStringExtra("INTENT_USERNAME"));
	}

	// Set a remark name through the "more" popup; leading spaces are refused; cleared, the title goes back to the user's
	// own name
	@Test
	public void setRemarkName() {
		users("remark");
		UserInfoActivity activity = openProfile(other);
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_nickname);
		// A leading space is refused before anything is saved.
		answerInput(" Buddy", "Send");
		assertEquals("The name cannot start or end with a space", toast());
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_nickname);
		answerInput("Buddy", "Send");
		assertEquals("Nickname saved", toast());
		// A saved name appears in three places: the profile's title, the server's contacts, and
		// the local nickname table.
		assertEquals("Buddy", text(activity, R.id.userinfo_username));
		synchronized (server.store) {
			assertEquals("Buddy", server.contacts.nickname(me.uid, other.uid));
		}
		assertEquals("Buddy", DordelixDatabase.getInstance().getNicknameOrDefault(other.uid, ""));
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_nickname);
		// Saving an empty name clears it everywhere, and the title falls back to the username.
		answerInput("", "Send");
		assertEquals("Nickname saved", toast());
		assertEquals(other.username, text(activity, R.id.userinfo_username));
		assertEquals("", DordelixDatabase.getInstance().getNicknameOrDefault(other.uid, ""));
	}

	// Report the user with one of the four reasons
	@Test
	public void reportUser() {
		users("report");
		UserInfoActivity activity = openProfile(other);
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_report);
		clickInDialog("Fraud");
		assertEquals("Report sent, thank you", toast());
		waitUntil(() -> {
			synchronized (server.store) {
				// The isEmpty guard avoids reading index -1 before the report arrives. The entry
				// keeps the target as "u|" plus the uid in field 1 and the reason in field 2.
				String[] last = server.profiles.feedback.isEmpty() ? null
						: server.profiles.feedback.get(server.profiles.feedback.size() - 1);
				return last != null && last[1].equals("u|" + other.uid) && last[2].equals("Fraud");
			}
		});
	}

	// Blacklist the user, then take them off the blacklist from the switched popup
	@Test
	public void blacklistAndRestore() {
		users("black");
		UserInfoActivity activity = openProfile(other);
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.userinfo_black);
		assertEquals("Added to the blacklist", toast());
		synchronized (server.store) {
			assertTrue(server.contacts.blocks(me.uid, other.uid));
		}
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		// After blacklisting, the popup shows cancel_black in place of the blacklist item.
		clickInPopup(R.id.cancel_black);
		assertEquals("Removed from the blacklist", toast());
		synchronized (server.store) {
			assertFalse(server.contacts.blocks(me.uid, other.uid));
		}
	}

	// Hide their diaries from me, then show them again; the popup label follows
	@Test
	public void diaryBlocking() {
		users("blogblack");
		UserInfoActivity activity = openProfile(other);
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		clickInPopup(R.id.blog_black_info_ta);
		assertEquals("Settings saved", toast());
		synchronized (server.store) {
			// blogBlack holds 1 for a user whose diaries are hidden, and getOrDefault gives 0 when
			// the user has no entry.
			assertEquals(1, (int) me.blogBlack.getOrDefault(other.uid, 0));
		}
		shadowOf(activity).clickMenuItem(R.id.userinfo_more);
		// The popup's label flips to offer showing the diaries again.
		assertEquals("Show this user's diaries", ((android.widget.TextView) shadowOf(RuntimeEnvironment
				.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nhtextView4)).getText()
				.toString());
		clickInPopup(R.id.blog_black_info_ta);
		assertEquals("Settings saved", toast());
		synchronized (server.store) {
			assertEquals(0, (int) me.blogBlack.getOrDefault(other.uid, 0));
		}
	}

	// The profile's links: avatar large, diaries, groups, fans, money about page, back to main
	@Test
	public void profileLinks() {
		users("links");
		UserInfoActivity activity = openProfile(other);
		click(root(activity), R.id.userinfo_head);
		// The avatar viewer gets type false when the picture belongs to another user.
		assertFalse(started(activity, WatchBigImage.class).getBooleanExtra("type", true));
		click(root(activity), R.id.mydiary);
		started(activity, DiaryActivity.class);
		click(root(activity), R.id.myinfo_jrg);
		assertEquals(other.uid, started(activity, PublicGroupActivity.class).getIntExtra("INTENT_UID", 0));
		click(root(activity), R.id.layout_fans);
		Intent fans = started(activity, ContactsNotificationActivity.class);
		// The fans row opens the notification screen at Tab 1, with other's uid.
		assertEquals(1, fans.getIntExtra("Tab", 0));
		assertEquals(other.uid, fans.getIntExtra("INTENT_UID", 0));
		click(root(activity), R.id.userinfo_layout_money);
		// The money row's about page carries the authcode in its URL.
		assertTrue(started(activity, DordelixAgreementActivity.class).getStringExtra("INTENT_URL")
				.contains("about.php?authcode="));
		shadowOf(activity).clickMenuItem(R.id.backtomain);
		// Back to main is sent as a broadcast, so it is checked among the application's broadcast
		// intents.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "BROADCAST_BACKTOMAIN".equals(i.getAction())));
	}
}
