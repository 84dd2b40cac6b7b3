/*
 * Tests of MyFavActivity that share one setup. favourites logs in, favourites a diary, a diary
 * that is then deleted and a hot topic, and opens the screen once all three rows have loaded. It
 * stores the ids in fields that the tests and kept read afterwards, so every test must call
 * favourites before anything else. kept asks the server for page 1 of favorlist to confirm each
 * change.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import java.util.List;

import org.junit.Test;

public class FavouritesTest extends ViewsBase {
	/**
	 * Set by favourites and only valid after it has run in the same test. kept uses me to query,
	 * and the assertions compare against the ids.
	 */
	private User me;
	private int blog;
	private int removed;
	private int hid;

	// Manage favourites: toggle a diary off and on, delete one whose original is gone, drop a hot one
	@Test
	public void manageFavourites() throws Exception {
		MyFavActivity favs = favourites("vfav_manage");
		ListView list = favs.findViewById(R.id.fav_list);
		// Favourites were added in the order blog, removed, hid, so the newest-first list shows
		// the hot topic at 0, the deleted diary at 1 and the kept diary at 2.
		assertEquals(favs.getString(R.string.remen), text(row(list, 0), R.id.myfav_name));
		assertEquals(favs.getString(R.string.myfav_toast), text(row(list, 1), R.id.no_content));
		assertEquals("vfav_manage_author", text(row(list, 2), R.id.myfav_name));
		assertEquals("mine to keep", text(row(list, 2), R.id.myfav_text));

		// The parent of save_img toggles the favourite. The save label flips between myfav_fav and
		// myfav_faved, and the server list follows.
		assertTrue(parent(row(list, 2), R.id.save_img).performClick());
		assertEquals(favs.getString(R.string.del_toast), toast());
		assertEquals(favs.getString(R.string.myfav_fav), text(row(list, 2), R.id.save));
		assertFalse(kept("b" + blog));
		assertTrue(parent(row(list, 2), R.id.save_img).performClick());
		assertEquals(favs.getString(R.string.collection_ok), toast());
		assertEquals(favs.getString(R.string.myfav_faved), text(row(list, 2), R.id.save));
		assertTrue(kept("b" + blog));

		// Clicking the deleted diary's content asks in a dialog. After myfav_del the adapter drops
		// from 3 rows to 2, and the kept diary moves up to index 1.
		assertTrue(parent(row(list, 1), R.id.content).performClick());
		clickInDialog(favs.getString(R.string.myfav_del));
		assertEquals(favs.getString(R.string.del_fav_toast), toast());
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(kept("b" + removed));

		// The hot favourite is removed with a long click and the del_my_save dialog item, not with
		// the star.
		assertTrue(parent(row(list, 0), R.id.content).performLongClick());
		clickInDialog(favs.getString(R.string.del_my_save));
		assertEquals(favs.getString(R.string.del_toast), toast());
		assertFalse(kept("h" + hid));
	}

	// Open favourites: a diary, its author, a hot topic, and the "remen" label back to the main screen
	@Test
	public void openFavourites() throws Exception {
		MyFavActivity favs = favourites("vfav_open");
		ListView list = favs.findViewById(R.id.fav_list);
		assertTrue(parent(row(list, 2), R.id.content).performClick());
		Intent diary = started(favs, DiaryActivity.class);
		assertEquals(10, diary.getIntExtra("INTENT_TYPE", 0));
		assertEquals(blog, diary.getIntExtra("INTENT_BID", 0));
		assertTrue(parent(row(list, 2), R.id.myfav_head).performClick());
		User author = server.store.userByName("vfav_open_author");
		assertEquals(author.uid, started(favs, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		assertTrue(parent(row(list, 0), R.id.content).performClick());
		// hid is an int field but the extra is a string, hence the concatenation with "".
		assertEquals("" + hid, started(favs, HotDetailActivity.class).getStringExtra("INTENT_ID"));
		assertTrue(parent(row(list, 0), R.id.myfav_head).performClick());
		List<Intent> sent = shadowOf(favs.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is checked, so the back-to-main broadcast must be the
		// last one sent.
		assertEquals("BROADCAST_BACKTOMAIN", sent.get(sent.size() - 1).getAction());
		assertTrue(favs.isFinishing());
	}

	/** My favourites: a diary, a diary since deleted, and a hot topic (newest first). */
	private MyFavActivity favourites(String name) throws Exception {
		me = logIn(name, "secret1");
		User author = newUser(name + "_author", "secret1");
		blog = diary(author, "mine to keep", Gifts.picture(0x00ffff, 0));
		removed = diary(author, "going away");
		int hot = diary(author, "hot and kept");
		// After the like and a hot home request, the diary's hid is read from the server's diaries
		// while holding server.store, the lock these tests take for every direct look into the
		// store.
		as(me, "blog", "dolike", "bid", hot);
		as(me, "hot", "home");
		synchronized (server.store) {
			hid = server.diaries.diary(hot).hid;
		}
		as(me, "blog", "favorblog", "bid", blog);
		as(me, "blog", "favorblog", "bid", removed);
		as(me, "blog", "favorblog", "hid", hid);
		// The delete comes after all three favourites, so the removed diary's favourite stays on
		// the list and only its diary is gone.
		as(author, "blog", "blogdel", "bid", removed);
		MyFavActivity favs = open(MyFavActivity.class);
		ListView list = favs.findViewById(R.id.fav_list);
		// Waiting for exactly 3 rows makes every test start from the full list.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		return favs;
	}

	/** Whether the server keeps the favourite ("b<bid>" or "h<hid>"). */
	private boolean kept(String key) throws Exception {
		// key is one letter and then the id. For example, "b12" looks for "bid":12, with the
		// trailing comma, so a favourite with bid 123 does not match.
		String reply = as(me, "blog", "favorlist", "p", 1);
		String id = key.substring(1);
		return reply.contains(key.startsWith("h") ? "\"hid\":" + id + "," : "\"bid\":" + id + ",");
	}

	private static View parent(View row, int id) {
		return (View) row.findViewById(id).getParent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
