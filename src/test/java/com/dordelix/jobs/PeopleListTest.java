/*
 * Exercises the rows of another user's follows list in ContactsNotificationActivity, checking each
 * row's follow and relation buttons against server state. The test creates four users, makes owner
 * follow three of them, makes two of those friends and saves the friend as a local contact. It
 * then reads rows by name through rowOf, text and parent. The list fills after a delay, so every
 * check after a tap waits with waitUntil and looks the row up again rather than keeping the old
 * view.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.utils.StatusCodeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PeopleListTest extends ViewsBase {
	// Person row in someone's follows list: follow and unfollow, ask to be friends, message a friend, my own row
	@Test
	public void personRows() throws Exception {
		User me = logIn("vppl_me", "secret1");
		User stranger = newUser("vppl_stranger", "secret1");
		User friend = newUser("vppl_friend", "secret1");
		User owner = newUser("vppl_owner", "secret1");
		for (User u : new User[] { me, friend, stranger }) {
			// Owner follows all three, so the list shown for owner's uid has exactly the three
			// rows the wait below expects.
			as(owner, "contact", "dofollow", "touid", u.uid);
		}
		synchronized (server.store) {
			server.contacts.befriend(me.uid, friend.uid);
		}
		// The friend is also stored in the local contacts table under me's uid, with flags 1,
		// before the list opens. The friend row is later expected to offer a message rather than a
		// friend request.
		Contact known = new Contact();
		known.userId = friend.uid;
		known.userName = friend.username;
		known.flags = 1;
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.saveContactWith(db.getWritableDatabase(), known, me.uid);
		// The screen is opened on owner's uid with INTENT_OTHER set, so the rows are owner's
		// follows as seen by me.
		ContactsNotificationActivity people = open(ContactsNotificationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactsNotificationActivity.class)
						.putExtra("INTENT_OTHER", true).putExtra("Tab", 0).putExtra("INTENT_UID", owner.uid));
		ListView list = listShown(people);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		View strangerRow = rowOf(list, "vppl_stranger");
		assertEquals(people.getString(R.string.UserInfo_follow), text(strangerRow, R.id.grouplist_follow_text));
		// The click listener is on the image's parent, so the parent is clicked. The label must
		// flip to UserInfo_followed and the server must record me following stranger; a second tap
		// reverses both.
		assertTrue(parent(strangerRow, R.id.grouplist_follow_img).performClick());
		waitUntil(() -> people.getString(R.string.UserInfo_followed)
				.equals(text(rowOf(list, "vppl_stranger"), R.id.grouplist_follow_text)));
		assertTrue(follows(me, stranger));
		assertTrue(parent(rowOf(list, "vppl_stranger"), R.id.grouplist_follow_img).performClick());
		waitUntil(() -> people.getString(R.string.UserInfo_follow)
				.equals(text(rowOf(list, "vppl_stranger"), R.id.grouplist_follow_text)));
		assertTrue(!follows(me, stranger));

		assertEquals(people.getString(R.string.searchResult_people), text(rowOf(list, "vppl_stranger"), R.id.isin_text));
		assertTrue(parent(rowOf(list, "vppl_stranger"), R.id.isin_img).performClick());
		// The friend request opens a dialog. Its first EditText takes the greeting, and the OK
		// label sends it. The server answers with status 2402, whose message the toast must show.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(findText(dialog, people.getString(R.string.UserInfo_askforfriend)) != null);
		((EditText) find(dialog, View.NO_ID, null, EditText.class)).setText("hello there");
		clickInDialog(people.getString(R.string.UserInfo_askforfriend_ok));
		assertEquals(StatusCodeManager.getInstance().getErrorMessage("2402"), toast());

		assertEquals(people.getString(R.string.searchResult_sendmsg), text(rowOf(list, "vppl_friend"), R.id.isin_text));
		assertTrue(parent(rowOf(list, "vppl_friend"), R.id.isin_img).performClick());
		// For a friend, the same button starts ChatActivity addressed to the friend's uid.
		assertEquals(friend.uid, started(people, ChatActivity.class).getIntExtra("INTENT_TO_UID", 0));

		View mine = rowOf(list, "vppl_me");
		// My own row hides both action containers, so neither action can be used on myself.
		assertEquals(View.GONE, parent(mine, R.id.isin_img).getVisibility());
		assertEquals(View.GONE, parent(mine, R.id.grouplist_follow_img).getVisibility());
	}

	/**
	 * Reads the server's follow relation under the store lock, the same lock held when befriend
	 * changes it.
	 */
	private boolean follows(User a, User b) {
		synchronized (server.store) {
			return server.contacts.follows(a.uid, b.uid);
		}
	}

	/**
	 * Polls until a ListView with R.id.mydiary_list exists under the root and is shown. The
	 * one-element array lets the lambda hand back the found view, since a lambda cannot assign a
	 * local variable.
	 */
	private static ListView listShown(ContactsNotificationActivity people) {
		ListView[] list = new ListView[1];
		waitUntil(() -> (list[0] = (ListView) find(root(people), R.id.mydiary_list, null, ListView.class)) != null
				&& list[0].isShown());
		return list[0];
	}

	/** The row showing the name. */
	private static View rowOf(ListView list, String name) {
		// Walks every adapter position and compares the name label. If no row matches, the error
		// names the missing user.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (name.equals(text(row, R.id.grouplist_name))) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The row's action buttons keep their click handlers and visibility on this parent, so the
	 * tests read and tap the parent.
	 */
	static View parent(View row, int id) {
		return (View) row.findViewById(id).getParent();
	}

	/**
	 * A missing id or a view that is not a TextView throws, which fails the calling test.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
