package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.discover.DiscoverMoreActivity;
import com.dordelix.ui.discover.DiscoveryMoreMainActivity;
import com.dordelix.ui.hot.HotListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DiscoverTest extends DiaryHelper {
	/** The main screen on its discover tab, once the tab shows the text. */
	private static MainTabActivity discoverTab(String text) {
		MainTabActivity main = open(MainTabActivity.class);
		main.getActionBar().setSelectedNavigationItem(3);
		waitUntil(() -> root(main).findViewById(R.id.back_layout) != null
				&& findText(root(main).findViewById(R.id.back_layout), text) != null);
		return main;
	}

	/** The card or tile that shows the text: the nearest clickable view around or beside it. */
	private static View clickable(View root, String text) {
		for (View v = findText(root.findViewById(R.id.back_layout), text); v != null; v = (View) v.getParent()) {
			View found = firstClickable(v);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("nothing to click at " + text);
	}

	private static View firstClickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = firstClickable(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private User withFriendDiary(String name) {
		User me = logIn(name, "secret1");
		User friend = newUser(name + "_friend", "secret1");
		befriend(me, friend);
		post(friend, "for the discover tab");
		return me;
	}

	// Discover tab: cards, titled grids and the "more" entry from dis_home, kept as KEY_DISCOVER
	@Test
	public void discoverTab() {
		withFriendDiary("disc_tab");
		MainTabActivity main = discoverTab("Friends' diaries");
		View tab = root(main).findViewById(R.id.back_layout);
		assertNotNull(findText(tab, "Categories"));
		assertNotNull(findText(tab, "Travel"));
		assertNotNull(findText(tab, main.getString(R.string.discovery_more)));
		assertTrue(AppSettings.getInstance().getValue("KEY_DISCOVER").contains("Friends' diaries"));
	}

	// Open a discover card: the friends' card opens their diary list by URL and clears the friends badge
	@Test
	public void openDiscoverCard() {
		withFriendDiary("disc_card");
		AppSettings.getInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", 1);
		MainTabActivity main = discoverTab("Friends' diaries");
		assertTrue(clickable(root(main), "Friends' diaries").performClick());
		Intent list = started(main, DiaryActivity.class);
		assertEquals(6, list.getIntExtra("INTENT_TYPE", 0));
		assertTrue(list.getStringExtra("INTENT_URL").contains("act=friends"));
		assertEquals(0, AppSettings.getInstance().getIntValue("KEY_DISCOVERY_HAVE_MSG_FRIEND"));
	}

	// Open a discover grid tile: a category opens its hot list, and only that
	@Test
	public void openGridTile() {
		for (int i = 0; i < 4; i++) {
			newUser("disc_tile_star" + i, "secret1").pr = 1000;
		}
		logIn("disc_tile", "secret1");
		MainTabActivity main = discoverTab("Food");
		assertNotNull(findText(root(main), "Popular people"));
		assertTrue(clickable(root(main), "Food").performClick());
		Intent list = started(main, HotListActivity.class);
		assertEquals("Food", list.getStringExtra("title"));
		assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
	}

	// All discovery channels: the "more" entry opens the grid of KEY_DISCOVERY; a feed opens by URL, a category its list
	@Test
	public void allDiscoveryChannels() {
		withFriendDiary("disc_more");
		MainTabActivity main = discoverTab("Friends' diaries");
		waitUntil(() -> !AppSettings.getInstance().getValue("KEY_DISCOVERY").isEmpty());
		assertTrue(clickable(root(main), main.getString(R.string.discovery_more)).performClick());
		DiscoveryMoreMainActivity more = open(DiscoveryMoreMainActivity.class,
				started(main, DiscoveryMoreMainActivity.class));
		GridView grid = (GridView) more.findViewById(R.id.gridView1);
		assertTrue(gridTile(grid, "Diaries nearby").performClick());
		assertEquals(6, started(more, DiaryActivity.class).getIntExtra("INTENT_TYPE", 0));
		assertTrue(gridTile(grid, "Mood").performClick());
		Intent channel = started(more, DiscoverMoreActivity.class);
		assertEquals("Mood", channel.getStringExtra("name"));
		assertEquals(2, channel.getIntExtra("did", 0));
	}

	private static View gridTile(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (findText(tile, name) != null) {
				return tile.hasOnClickListeners() ? tile : (View) findText(tile, name).getParent();
			}
		}
		throw new AssertionError("no tile " + name);
	}

	// One discovery channel: its diaries by subject, the mobile-data hint, a row opens the diary, paging ends
	@Test
	public void discoveryChannelList() {
		User author = newUser("disc_channel_author", "secret1");
		int bid = post(author, "a mood of the day", "blogtype", "2");
		logIn("disc_channel", "secret1");
		DiscoverMoreActivity channel = open(DiscoverMoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiscoverMoreActivity.class).putExtra("did", 2)
						.putExtra("name", "Mood"));
		assertEquals(channel.getString(R.string.discovery_toast), toast());
		ListView list = (ListView) channel.findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "a mood of the day") >= 0);
		HotTest.clickRow(list, rowWith(list, "a mood of the day"));
		assertEquals(bid, started(channel, DiaryActivity.class).getIntExtra("INTENT_BID", 0));
		channel.refresh();
		assertEquals(channel.getString(R.string.toast_no_more), toast());
	}
}
