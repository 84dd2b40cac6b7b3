/*
 * Tests the search flow. searchScreen drives the two search tabs of ContactsNotificationActivity
 * and checks the intents they start. The other tests seed users and groups on the server, open
 * SearchResultActivity with search, then act on result rows and check toasts, started intents and
 * server state. search keeps the activity and its list in fields that rowOf and the inherited row
 * helpers read, and each call replaces them.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.search.SearchResultActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;

public class SearchTest extends ContactsBase {
	private SearchResultActivity activity;
	private ListView list;

	/** Opens the results of a people (else group) search for words and waits for the reply. */
	private void search(String words, boolean people) {
		// "content" carries the search words. INTENT_USER is set only for people searches and left
		// out for groups, the same way searchScreen expects the tabs to send it.
		Intent intent = new Intent().putExtra("content", words);
		if (people) {
			intent.putExtra("INTENT_USER", true);
		}
		activity = open(SearchResultActivity.class, intent);
		list = (ListView) activity.findViewById(R.id.SearchResult_list);
		// The wait needs only one row. A group search with no match passes it because the no-match
		// banner fills row 0.
		waitUntil(() -> list.getAdapter().getCount() > 0);
	}



	private View rowOf(String name) {
		int pos = rowWith(list, R.id.grouplist_name, name);
		// The name is the assertion message, so a missing row fails with that name instead of a
		// lookup at a negative position.
		assertTrue(name, pos >= 0);
		return row(list, pos);
	}

	// Search people on tab 0, groups on tab 1 (IME search); the create shortcuts
	@Test
	public void searchScreen() {
		logInSynced(newUser("se_screen", "secret1"));
		ContactsNotificationActivity screen = open(ContactsNotificationActivity.class,
				new Intent().putExtra("INTENT_ADDGROUP", true));
		// Each tab's view is taken from the fragment that the pager adapter returns for that
		// index.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
		View people = pages.getItem(0).getView();
		EditText field = (EditText) people.findViewById(R.id.search_edittext);
		assertEquals(screen.getString(R.string.search_hint), field.getHint().toString());
		field.setText("alice");
		click(people, R.id.search_btn);
		Intent intent = started(screen, SearchResultActivity.class);
		assertEquals("alice", intent.getStringExtra("content"));
		assertTrue(intent.getBooleanExtra("INTENT_USER", false));
		// Navigation item 1 switches to the group tab, whose field then gets its own text.
		screen.getActionBar().setSelectedNavigationItem(1);
		View groups = pages.getItem(1).getView();
		field = (EditText) groups.findViewById(R.id.search_edittext);
		field.setText("hikers");
		// The IME search action must start the same result screen as the button on tab 0, but
		// without INTENT_USER.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		intent = started(screen, SearchResultActivity.class);
		assertEquals("hikers", intent.getStringExtra("content"));
		assertFalse(intent.hasExtra("INTENT_USER"));
		click(groups, R.id.create_public);
		started(screen, CreatePublicGroupActivity.class);
		click(groups, R.id.create_personal);
		// A RESULT_OK reply from the personal group screen finishes the search screen with
		// RESULT_OK as well.
		shadowOf(screen).receiveResult(started(screen, PersonalGroupActivity.class), Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	// People results (app=search&act=searchuser): the matches, then recommended people
	@Test
	public void peopleResults() {
		User rec = newUser("se_rec_person", "secret1");
		// rec's name does not contain "se_match", so it can appear only among the recommendations
		// after the two matches.
		rec.pr = 2000000000;
		newUser("se_match_one", "secret1");
		newUser("se_match_two", "secret1");
		logInSynced(newUser("se_people", "secret1"));
		search("se_match", true);
		View first = row(list, 0);
		assertEquals("se_match_one", text(first, R.id.grouplist_name));
		assertEquals(activity.getString(R.string.SearchResult_tv1), text(first, R.id.textViewType));
		assertEquals("se_match_two", text(row(list, 1), R.id.grouplist_name));
		// Rows 0 and 1 are the matches and row 2 carries the SearchResult_tv2 type text. rec's row
		// is at position 2 or later.
		assertEquals(activity.getString(R.string.SearchResult_tv2), text(row(list, 2), R.id.textViewType));
		assertTrue(rowWith(list, R.id.grouplist_name, rec.username) >= 2);
	}

	// Group results (app=search&act=searchgroup); no match shows the banner over the recommendations
	@Test
	public void groupResults() {
		User owner = loggedUser("se_grp_owner");
		publicGroup(owner, "se_grp Climbers");
		logInSynced(newUser("se_groups", "secret1"));
		search("se_grp", false);
		View first = row(list, 0);
		assertEquals("se_grp Climbers", text(first, R.id.grouplist_name));
		// The group has only its owner, so its member count shows "(1)".
		assertEquals("(1)", text(first, R.id.members));
		assertEquals("Here", text(first, R.id.grouplist_addr));
		search("no such group at all", false);
		// With no match, row 0 holds the search_nomatch_group banner above the recommendations.
		assertEquals(activity.getString(R.string.search_nomatch_group), text(row(list, 0), R.id.searchResult_nomatch));
	}

	// From person rows: open, follow and unfollow, chat with a friend, ask a stranger for friendship
	@Test
	public void personRowActions() {
		User me = newUser("se_act", "secret1");
		User friend = newUser("se_act_friend", "secret1");
		User stranger = newUser("se_act_stranger", "secret1");
		synchronized (server.store) {
			// The friendship is made directly in the server store, before login, so the results
			// already mark friend as a friend.
			server.contacts.befriend(me.uid, friend.uid);
		}
		logInSynced(me);
		search("se_act", true);
		// Searching "se_act" also matches the logged-in user, and on that row the action button's
		// parent is hidden.
		assertEquals(View.GONE, ((View) rowOf("se_act").findViewById(R.id.isin_img).getParent()).getVisibility());
		tapButton(rowOf(stranger.username), R.id.grouplist_head);
		assertEquals(stranger.uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		tapButton(rowOf(stranger.username), R.id.grouplist_follow_img);
		// The follow text changes only after the server's reply, so it is polled instead of read
		// once.
		waitUntil(() -> text(rowOf(stranger.username), R.id.grouplist_follow_text)
				.equals(activity.getString(R.string.searchResult_followed)));
		tapButton(rowOf(stranger.username), R.id.grouplist_follow_img);
		waitUntil(() -> text(rowOf(stranger.username), R.id.grouplist_follow_text)
				.equals(activity.getString(R.string.searchResult_follow)));
		synchronized (server.store) {
			assertFalse(server.contacts.follows(me.uid, stranger.uid));
		}
		tapButton(rowOf(friend.username), R.id.isin_img);
		assertEquals(friend.uid, started(activity, ChatActivity.class).getIntExtra("INTENT_TO_UID", 0));
		tapButton(rowOf(stranger.username), R.id.isin_img);
		answerInput("hi", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("Friend request sent", toast());
	}

	// From group rows: open, follow, chat in a group I am in, ask to join another
	@Test
	public void groupRowActions() {
		User me = loggedUser("se_gact");
		int mine = publicGroup(me, "se_gact Mine");
		int other = publicGroup(loggedUser("se_gact_owner"), "se_gact Other");
		logInSynced(me);
		search("se_gact", false);
		tapButton(rowOf("se_gact Other"), R.id.grouplist_head);
		assertEquals(other, started(activity, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0));
		tapButton(rowOf("se_gact Other"), R.id.grouplist_follow_img);
		waitUntil(() -> text(rowOf("se_gact Other"), R.id.grouplist_follow_text)
				.equals(activity.getString(R.string.searchResult_followed)));
		synchronized (server.store) {
			assertTrue(server.groups.group(other).followers.contains(me.uid));
		}
		// me owns "se_gact Mine", so its isin_img starts the group chat. On "se_gact Other" the
		// same button asks to join.
		tapButton(rowOf("se_gact Mine"), R.id.isin_img);
		Intent chat = started(activity, ChatActivity.class);
		assertEquals(mine, chat.getIntExtra("INTENT_GID", 0));
		assertEquals(1, chat.getIntExtra("INTENT_GTYPE", 0));
		tapButton(rowOf("se_gact Other"), R.id.isin_img);
		answerInput("let me in", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("Join request sent", toast());
	}

	// Search refusals: a friend request to someone who blacklisted me shows the server's status text
	@Test
	public void refusedFriendRequest() {
		User me = newUser("se_refused", "secret1");
		User blocker = loggedUser("se_refused_blocker");
		logInSynced(me);
		search("se_refused", true);
		// The blacklist is made after the results are shown, so the row still offers a request.
		// The refusal comes only when it is submitted.
		call(blocker, "contact", "doblack", "touid", String.valueOf(me.uid));
		tapButton(rowOf(blocker.username), R.id.isin_img);
		answerInput("hi", activity.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals("This user does not accept this from you", toast());
	}
}
