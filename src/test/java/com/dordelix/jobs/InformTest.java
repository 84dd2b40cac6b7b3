/*
 * Robolectric tests of the notice center. openInform logs a user in and starts the message service
 * through connectSocket, keeping it in socket so @After can destroy it. It then opens
 * InformActivity from the intent fired by the main screen's menu item. Other users act through
 * post calls, and row polls until any list under the activity shows the text. Tabs are chosen by
 * action bar index: 0 for friend notices (the default), 1 for group notices and 2 for diary
 * notices. Server state is read only while holding server.store.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class InformTest extends ProfileBase {
	/**
	 * The service controller of the current test. It stays null in a test that never connects.
	 */
	private ServiceController<GetMsgService> socket;

	@After
	public void closeSocket() {
		// Tests that never connected leave socket null, so there is nothing to destroy.
		if (socket != null) {
			socket.destroy();
		}
	}

	/** Logs in, connects the websocket and opens the notice center from the main tabs' menu item. */
	private InformActivity openInform(User me) {
		logIn(me);
		socket = connectSocket();
		// The menu click only records an intent. open then builds the notice center from that
		// exact intent, so it sees the extras the main screen sent.
		shadowOf(main).clickMenuItem(R.id.menu_msg);
		return open(InformActivity.class, started(main, InformActivity.class));
	}

	private static void selectTab(InformActivity inform, int tab) {
		ActionBar bar = inform.getActionBar();
		bar.selectTab(bar.getTabAt(tab));
	}

	/** A freshly bound row of the notice lists that shows the text, once the notice has arrived. */
	private static View row(InformActivity inform, String text) {
		// A one-slot array holds the result because the lambda can only capture effectively final
		// locals. The view from the last, successful poll is returned.
		View[] found = new View[1];
		waitUntil(() -> (found[0] = findRow(root(inform), text)) != null);
		return found[0];
	}

	/**
	 * Searches depth-first. Every ListView has each adapter position bound fresh with a null
	 * convert view, so off-screen rows are found too. The view returned is that new binding, not
	 * the on-screen child. The search then goes on into the children of every ViewGroup, ListViews
	 * included. A list without an adapter is skipped, and null means no match anywhere.
	 */
	private static View findRow(View view, String text) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (findText(row, text) != null) {
					return row;
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findRow(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row on screen (a child of its list) that shows the text. */
	private static View shownRow(View view, String text) {
		if (view instanceof ListView) {
			for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
				if (findText(((ListView) view).getChildAt(i), text) != null) {
					return ((ListView) view).getChildAt(i);
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownRow(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The optional quote lets the number be quoted or not: for {"gid":"12"} or {"gid":12} it
	 * returns 12. Only the first match counts. When the key is missing, the assertion message is
	 * the whole body.
	 */
	private static int number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"?(\\d+)").matcher(json);
		assertTrue(json, m.find());
		return Integer.parseInt(m.group(1));
	}

	private boolean friends(User a, User b) {
		// Same lock as every other read of server state in these tests.
		synchronized (server.store) {
			return server.contacts.isFriend(a.uid, b.uid);
		}
	}

	// Friend notices: accept a request then start the chat, ignore another, a new follower, an accepted request; later
	// join requests leave them be
	@Test
	public void friendNotices() throws Exception {
		User me = newUser("fn_me", "secret1");
		User asker = newUser("fn_asker", "secret1");
		User ignored = newUser("fn_ignored", "secret1");
		User fan = newUser("fn_fan", "secret1");
		User asked = newUser("fn_asked", "secret1");
		InformActivity inform = openInform(me);
		// Four notices for me: two friend requests, one follow, and then an acceptance of my own
		// request to asked.
		post(asker, "contact", "dofriend", "touid=" + me.uid + "&content=Hi from asker");
		post(ignored, "contact", "dofriend", "touid=" + me.uid + "&content=Hi from ignored");
		post(fan, "contact", "dofollow", "touid=" + me.uid);
		post(me, "contact", "dofriend", "touid=" + asked.uid + "&content=Hi");
		int apid;
		synchronized (server.store) {
			// The pending request id is read from the server, since the doapply call needs it to
			// accept.
			apid = server.contacts.waitingApid(me.uid, asked.uid);
		}
		post(asked, "contact", "doapply", "apid=" + apid + "&type=1");
		// The three rows are awaited first, so the later lookups find notices that have already
		// arrived.
		row(inform, "fn_fan");
		row(inform, "fn_asked");
		row(inform, "Hi from ignored");
		assertTrue(row(inform, "Hi from asker").findViewById(R.id.buttonFReqReqAccept).performClick());
		// The row is bound again on each poll, so the relabelled button shows as soon as the
		// stored notice changes.
		waitUntil(() -> label(row(inform, "Hi from asker"), R.id.buttonFReqReqAccept).equals("Start chat"));
		assertTrue(friends(me, asker));
		View accepted = row(inform, "Hi from asker");
		// The same button on the accepted row now starts a chat with the asker instead of
		// accepting again.
		assertTrue(accepted.findViewById(R.id.buttonFReqReqAccept).performClick());
		assertEquals(asker.uid, started(inform, ChatActivity.class).getIntExtra("INTENT_TO_UID", 0));
		assertTrue(row(inform, "Hi from ignored").findViewById(R.id.buttonFReqReqReject).performClick());
		waitUntil(() -> label(row(inform, "Hi from ignored"), R.id.textViewFReqReqStatus).equals("Rejected"));
		assertFalse(friends(me, ignored));
		View follower = row(inform, "fn_fan");
		// A follower notice has no accept or reject; its pass button is labelled "View profile"
		// and opens the profile.
		assertEquals("View profile", label(follower, R.id.buttonFReqPass));
		assertTrue(follower.findViewById(R.id.buttonFReqPass).performClick());
		assertEquals(fan.uid, started(inform, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		View acceptedMine = row(inform, "fn_asked");
		assertTrue(acceptedMine.findViewById(R.id.buttonFReqPass).performClick());
		assertEquals(asked.uid, started(inform, ChatActivity.class).getIntExtra("INTENT_TO_UID", 0));
		// The avatar on a notice opens the profile of the user it is about.
		assertTrue(acceptedMine.findViewById(R.id.imageViewInformIcon).performClick());
		assertEquals(asked.uid, started(inform, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		// Two join requests after them: the friend notices stay, the joins are counted
		int gid = number(post(me, "group", "creategroup", "gname=Fn mine"), "gid");
		post(newUser("fn_joiner1", "secret1"), "group", "applygroup", "gid=" + gid + "&content=Join one");
		post(newUser("fn_joiner2", "secret1"), "group", "applygroup", "gid=" + gid + "&content=Join two");
		row(inform, "Join one");
		row(inform, "Join two");
		// Both friend rows must still be found after the join notices arrive.
		assertTrue(findRow(root(inform), "Hi from asker") != null && findRow(root(inform), "fn_asked") != null);
		// The count kept in the local user settings equals the two join requests, read from the
		// local database, not the server.
		assertEquals(2, DordelixDatabase.getInstance().findUserSettingByOwner(me.uid).informGmsgCount);
	}

	// Group notices: approve a join request, ignore another, accept an invitation, chat, made manager → group page
	@Test
	public void groupNotices() throws Exception {
		User me = newUser("gn_me", "secret1");
		User joiner = newUser("gn_joiner", "secret1");
		User ignored = newUser("gn_ignored", "secret1");
		User owner = newUser("gn_owner", "secret1");
		int mine = number(post(me, "group", "creategroup", "gname=Gn mine"), "gid");
		int theirs = number(post(owner, "group", "creategroup", "gname=Gn theirs"), "gid");
		InformActivity inform = openInform(me);
		// Group notices are on tab 1.
		selectTab(inform, 1);
		post(joiner, "group", "applygroup", "gid=" + mine + "&content=Let me in");
		post(ignored, "group", "applygroup", "gid=" + mine + "&content=Me too");
		// The invitation names its receivers in a touid[] array parameter.
		post(owner, "group", "ginvite", "gid=" + theirs + "&touid[]=" + me.uid);
		row(inform, "Me too");
		row(inform, "Gn theirs");
		View join = row(inform, "Let me in");
		// On a join request the accept button reads "Approve". After the click the status label
		// becomes "Joined".
		assertEquals("Approve", label(join, R.id.buttonFReqReqAccept));
		assertTrue(join.findViewById(R.id.buttonFReqReqAccept).performClick());
		waitUntil(() -> label(row(inform, "Let me in"), R.id.textViewFReqReqStatus).equals("Joined"));
		assertTrue(row(inform, "Me too").findViewById(R.id.buttonFReqReqReject).performClick());
		// "Ignored" is checked right after the click without waiting, so this label must change
		// within the click itself.
		assertEquals("Ignored", label(row(inform, "Me too"), R.id.textViewFReqReqStatus));
		assertTrue(row(inform, "Gn theirs").findViewById(R.id.buttonFReqReqAccept).performClick());
		waitUntil(() -> label(row(inform, "Gn theirs"), R.id.buttonFReqReqAccept).equals("Start chat"));
		assertTrue(row(inform, "Gn theirs").findViewById(R.id.buttonFReqReqAccept).performClick());
		started(inform, ChatActivity.class);
		synchronized (server.store) {
			assertTrue(server.groups.group(mine).isMember(joiner.uid));
			assertFalse(server.groups.group(mine).isMember(ignored.uid));
			assertTrue(server.groups.group(theirs).isMember(me.uid));
		}
		// The owner's memctrl call on me yields a notice whose row reads "View group". Its pass
		// button opens the group page with that group's gid.
		post(owner, "group", "memctrl", "gid=" + theirs + "&uid=" + me.uid + "&type=2");
		View manager = row(inform, "View group");
		assertTrue(manager.findViewById(R.id.buttonFReqPass).performClick());
		assertEquals(theirs, started(inform, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0));
	}

	// A temporary-group invitation: the "temp chat setting" choice is saved locally and on the server
	@Test
	public void tempGroupInviteSetting() throws Exception {
		User me = newUser("tg_me", "secret1");
		User starter = newUser("tg_starter", "secret1");
		// The invitation's glocation string is name|lat|lng with the same coordinates given to me
		// here.
		me.lat = 12.3456;
		me.lng = 65.4321;
		InformActivity inform = openInform(me);
		selectTab(inform, 1);
		post(starter, "group", "createtmpgroup", "glocation=Tg park|12.3456|65.4321");
		View invite = row(inform, "Tg park");
		// A pending temporary-group invitation shows its own button layout instead of the accept
		// and reject buttons.
		assertEquals(View.VISIBLE, invite.findViewById(R.id.layoutTempGroupButtons).getVisibility());
		assertTrue(invite.findViewById(R.id.buttonTempChatSet).performClick());
		clickInDialog("Do not disturb for 1 hour");
		assertEquals("Set to Do not disturb for 1 hour (do not disturb)", toast());
		DordelixDatabase db = DordelixDatabase.getInstance();
		// The local setting is checked at once. The server's copy is polled below because it
		// arrives later.
		assertEquals(2, db.findUserSettingByOwner(me.uid).fwTempChat);
		waitUntil(() -> {
			synchronized (server.store) {
				return me.setting("fw_temp_chat") == 2;
			}
		});
	}

	// An accepted temporary-group invitation offers "Start chat", which opens the group chat
	@Test
	public void tempGroupInviteAccepted() throws Exception {
		User me = newUser("ta_me", "secret1");
		User starter = newUser("ta_starter", "secret1");
		me.lat = 12.3456;
		me.lng = 65.4321;
		InformActivity inform = openInform(me);
		selectTab(inform, 1);
		post(starter, "group", "createtmpgroup", "glocation=Ta park|12.3456|65.4321");
		assertTrue(row(inform, "Ta park").findViewById(R.id.buttonTempChatAccept).performClick());
		// Once accepted, the same button is relabelled "Start chat", stays visible, and its next
		// click opens the group chat.
		waitUntil(() -> label(row(inform, "Ta park"), R.id.buttonTempChatAccept).equals("Start chat"));
		View accepted = row(inform, "Ta park");
		assertEquals(View.VISIBLE, accepted.findViewById(R.id.buttonTempChatAccept).getVisibility());
		assertTrue(accepted.findViewById(R.id.buttonTempChatAccept).performClick());
		started(inform, ChatActivity.class);
	}

	// Diary notices: a comment and a like on my diary; a row opens the diary, the avatar the profile
	@Test
	public void diaryNotices() throws Exception {
		User me = newUser("dn_me", "secret1");
		User commenter = newUser("dn_commenter", "secret1");
		User liker = newUser("dn_liker", "secret1");
		int bid = number(post(me, "blog", "dopost", "c_text=My day"), "bid");
		InformActivity inform = openInform(me);
		// Diary notices are on tab 2.
		selectTab(inform, 2);
		post(commenter, "blog", "doreply", "bid=" + bid + "&content=Nice day");
		post(liker, "blog", "dolike", "bid=" + bid);
		row(inform, "dn_liker");
		View comment = row(inform, "Nice day");
		// A comment row shows the action text in textViewMessage, while the comment text itself is
		// what finds the row.
		assertEquals("commented on my diary", label(comment, R.id.textViewMessage));
		assertTrue(comment.performClick());
		Intent diary = started(inform, DiaryActivity.class);
		// The diary opens with INTENT_TYPE 10 and the bid of my diary.
		assertEquals(10, diary.getIntExtra("INTENT_TYPE", 0));
		assertEquals(bid, diary.getIntExtra("INTENT_BID", 0));
		assertTrue(comment.findViewById(R.id.imageViewIcon).performClick());
		assertEquals(commenter.uid, started(inform, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// Delete one notice with a long press
	@Test
	public void deleteNotice() throws Exception {
		User me = newUser("del_me", "secret1");
		User asker = newUser("del_asker", "secret1");
		InformActivity inform = openInform(me);
		post(asker, "contact", "dofriend", "touid=" + me.uid + "&content=Delete me");
		row(inform, "Delete me");
		View[] shown = new View[1];
		// shownRow is needed because findRow returns a detached binding, and the long press must
		// hit the row inside the list.
		waitUntil(() -> (shown[0] = shownRow(root(inform), "Delete me")) != null);
		shown[0].performLongClick();
		clickInDialog("Delete");
		assertEquals("Deleted", toast());
		// queryInformMsgs(0) is the kind that holds friend requests, as clearNotices also shows,
		// so it must now be empty.
		assertEquals(0, DordelixDatabase.getInstance().queryInformMsgs(0).size());
		assertEquals(null, findRow(root(inform), "Delete me"));
	}

	// Clear notices from the menu: only the ticked kinds go
	@Test
	public void clearNotices() throws Exception {
		User me = newUser("clr_me", "secret1");
		User other = newUser("clr_other", "secret1");
		int bid = number(post(me, "blog", "dopost", "c_text=Clear day"), "bid");
		InformActivity inform = openInform(me);
		post(other, "contact", "dofriend", "touid=" + me.uid + "&content=Clear me");
		post(other, "blog", "doreply", "bid=" + bid + "&content=Keep me");
		DordelixDatabase db = DordelixDatabase.getInstance();
		waitUntil(() -> db.queryInformMsgs(0).size() == 1 && db.queryInformMsgs(2).size() == 1);
		shadowOf(inform).clickMenuItem(R.id.inform_menu_clear);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
		assertTrue(dialog.findViewById(R.id.right_btn).performClick());
		assertEquals("Cleared", toast());
		// Confirming also closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals(0, db.queryInformMsgs(0).size());
		assertEquals(1, db.queryInformMsgs(2).size());
	}

	// A request accepted on the profile is answered in the notice center too (no second accept)
	@Test
	public void requestAnsweredOnProfile() throws Exception {
		User me = logIn("ans_me", "secret1");
		User asker = newUser("ans_asker", "secret1");
		// The service is connected by hand because this test answers on the profile first and
		// opens the notice center only afterwards.
		socket = connectSocket();
		UserInfoActivity profile = openProfile(asker);
		post(asker, "contact", "dofriend", "touid=" + me.uid + "&content=Answer me");
		// The profile shows the incoming request in its userinfo_msg panel once the notice arrives
		// through the socket.
		waitUntil(() -> profile.findViewById(R.id.userinfo_msg).getVisibility() == View.VISIBLE);
		click(root(profile), R.id.userinfo_msg_ok);
		assertEquals("Friend request accepted", toast());
		shadowOf(main).clickMenuItem(R.id.menu_msg);
		InformActivity inform = open(InformActivity.class, started(main, InformActivity.class));
		// The request was answered elsewhere, so the row offers "Start chat" rather than a second
		// accept.
		assertEquals("Start chat", label(row(inform, "Answer me"), R.id.buttonFReqReqAccept));
	}
}
