/*
 * Tests of MyFavActivity's favourites list. Each test first sets up favourites through server
 * calls (favorblog to add, blogdel to delete the diary itself) and then opens the screen. It waits
 * until a row with a known text has loaded, clicks parts of rows and checks the toasts, the
 * started intents, the broadcasts and the server's favorlist reply. part returns the view each
 * click goes to.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;

public class FavTest extends DiaryHelper {
	/**
	 * Builds a fresh view for the first row that contains the text and returns the parent of the
	 * view with the given id. The tests click that parent, not the view itself.
	 */
	private static View part(ListView list, String text, int id) {
		View row = list.getAdapter().getView(rowWith(list, text), null, list);
		return (View) row.findViewById(id).getParent();
	}

	/**
	 * The list fills after the screen opens, so reading the adapter before the wanted row appears
	 * would see a partial list.
	 */
	private static MyFavActivity openFavourites(String text) {
		MyFavActivity fav = open(MyFavActivity.class);
		waitUntil(() -> rowWith(list(fav), text) >= 0);
		return fav;
	}

	private static ListView list(MyFavActivity fav) {
		return (ListView) fav.findViewById(R.id.fav_list);
	}

	// My favourites: diary rows with author and text, hot rows marked hot, deleted ones with the notice
	@Test
	public void myFavourites() {
		User me = logIn("fav_lister", "secret1");
		User author = newUser("fav_author", "secret1");
		int gone = post(author, "soon deleted");
		// The diary is favourited first and deleted afterwards, so the favourite outlives its
		// diary and shows the myfav_toast notice.
		call(me, "blog", "favorblog", "bid", "" + gone);
		call(author, "blog", "blogdel", "bid", "" + gone);
		call(me, "blog", "favorblog", "hid", hotTopic("fav_hot_author", "a hot favourite"));
		call(me, "blog", "favorblog", "bid", "" + post(author, "a kept diary"));
		MyFavActivity fav = openFavourites("a kept diary");
		ListView list = list(fav);
		// The favourites were added in the order deleted, hot, kept. The asserted order of kept at
		// 0, hot at 1 and deleted at 2 shows newest first.
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(findText(list.getAdapter().getView(0, null, list), "fav_author"));
		assertNotNull(findText(list.getAdapter().getView(1, null, list), fav.getString(R.string.remen)));
		assertEquals(1, rowWith(list, "a hot favourite"));
		assertEquals(2, rowWith(list, fav.getString(R.string.myfav_toast)));
	}

	// Open a favourite: a diary, its author, a hot post; the hot label leads back to the main screen
	@Test
	public void openFavourite() {
		User me = logIn("fav_opener", "secret1");
		User author = newUser("fav_open_author", "secret1");
		String hid = hotTopic("fav_open_hot", "hot to open");
		call(me, "blog", "favorblog", "hid", hid);
		int bid = post(author, "diary to open");
		call(me, "blog", "favorblog", "bid", "" + bid);
		MyFavActivity fav = openFavourites("diary to open");
		ListView list = list(fav);
		// A diary row sends its text to DiaryActivity with the bid and its name label to
		// UserInfoActivity with the author's uid.
		assertTrue(part(list, "diary to open", R.id.content).performClick());
		assertEquals(bid, started(fav, DiaryActivity.class).getIntExtra("INTENT_BID", 0));
		assertTrue(part(list, "diary to open", R.id.myfav_name).performClick());
		assertEquals(author.uid, started(fav, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		assertTrue(part(list, "hot to open", R.id.content).performClick());
		assertEquals(hid, started(fav, HotDetailActivity.class).getStringExtra("INTENT_ID"));
		assertTrue(part(list, "hot to open", R.id.myfav_name).performClick());
		// Any broadcast the application recorded counts here, not only the last one. The hot row's
		// label must also finish the screen.
		assertTrue(shadowOf(fav.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "BROADCAST_BACKTOMAIN".equals(i.getAction())));
		assertTrue(fav.isFinishing());
	}

	// Unfavourite and favourite again with the star; a deleted diary's favourite is removed after asking
	@Test
	public void unfavouriteAndRemoveDeleted() {
		User me = logIn("fav_toggler", "secret1");
		User author = newUser("fav_toggle_author", "secret1");
		int gone = post(author, "deleted later");
		call(me, "blog", "favorblog", "bid", "" + gone);
		call(author, "blog", "blogdel", "bid", "" + gone);
		int bid = post(author, "toggle me");
		call(me, "blog", "favorblog", "bid", "" + bid);
		MyFavActivity fav = openFavourites("toggle me");
		ListView list = list(fav);
		// The save star toggles. The first click removes the favourite, with del_toast and the
		// label switching to myfav_fav, and the second adds it back with collection_ok.
		assertTrue(part(list, "toggle me", R.id.save).performClick());
		assertEquals(fav.getString(R.string.del_toast), toast());
		// The check is a substring match of "bid": and the id on the raw favorlist reply.
		assertFalse(call(me, "blog", "favorlist").contains("\"bid\":" + bid));
		assertEquals(fav.getString(R.string.myfav_fav), text(part(list, "toggle me", R.id.save), R.id.save));
		assertTrue(part(list, "toggle me", R.id.save).performClick());
		assertEquals(fav.getString(R.string.collection_ok), toast());
		assertTrue(call(me, "blog", "favorlist").contains("\"bid\":" + bid));
		// Tapping the deleted diary's notice asks first. Only after myfav_del is chosen in the
		// dialog does the row go, leaving one of the two.
		assertTrue(part(list, fav.getString(R.string.myfav_toast), R.id.no_content).performClick());
		clickInDialog(fav.getString(R.string.myfav_del));
		assertEquals(fav.getString(R.string.del_fav_toast), toast());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(call(me, "blog", "favorlist").contains("\"bid\":" + gone));
	}
}
