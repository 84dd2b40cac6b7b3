/*
 * Robolectric tests of the hot feed screens. Each test logs in, seeds server content through
 * helpers, opens an activity, and waits until a list row showing a given text appears. It then
 * taps rows and checks the extras of the intent the tap started. The first test also checks the
 * first page kept in AppSettings under "INTENT_HOT" and drives pause and resume by hand. clickRow
 * is static so HotRulesTest can reuse it.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.hot.HotListActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HotTest extends DiaryHelper {
	// Hot feed: the topics load into the hot tab and page 1 is kept; a later resume finds new posts behind a banner
	@Test
	public void hotFeed() {
		logIn("hot_reader", "secret1");
		hotTopic("hot_feed_a", "hot words one");
		// The controller is kept, not just the activity, so the test can run pause and resume
		// cycles on the same screen later.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		ListView list = (ListView) root(controller.get()).findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "hot words one") >= 0);
		// The kept first page is matched only by containing the topic text, not by its exact form.
		assertTrue(AppSettings.getInstance().getValue("INTENT_HOT").contains("hot words one"));
		controller.pause().resume();
		hotTopic("hot_feed_b", "hot words two");
		// The second topic is created between the two resume cycles, so only the second resume can
		// see a post newer than the kept page.
		controller.pause().resume();
		View banner = root(controller.get()).findViewById(R.id.RefreshNewMSG);
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		// Tapping the banner must bring the new topic into the same list object read before the
		// resumes.
		assertTrue(banner.performClick());
		waitUntil(() -> rowWith(list, "hot words two") >= 0);
	}

	// Open hot rows: a topic opens its hot page, the popular people row the user list, a channel icon its list
	@Test
	public void openHotRows() {
		logIn("hot_opener", "secret1");
		String hid = hotTopic("hot_rows_a", "open this topic");
		MainTabActivity main = open(MainTabActivity.class);
		ListView list = (ListView) root(main).findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "open this topic") >= 0);
		clickRow(list, rowWith(list, "open this topic"));
		// The detail screen must get the id that hotTopic returned, not a row position.
		assertEquals(hid, started(main, HotDetailActivity.class).getStringExtra("INTENT_ID"));
		clickRow(list, rowWith(list, "Popular people"));
		// Only the "act=hotuser" part of the URL is checked, so other query parameters may change
		// freely.
		assertTrue(started(main, HotUserListActivity.class).getStringExtra("INTENT_URL").contains("act=hotuser"));
		// Adapter position 0 is bound fresh with a null convert view. The click goes to the parent
		// of newItem1_text, which acts as the first channel tile and opens the "Life" list.
		View channels = list.getAdapter().getView(0, null, list);
		assertTrue(((View) channels.findViewById(R.id.newItem1_text).getParent()).performClick());
		Intent channel = started(main, HotListActivity.class);
		assertEquals("Life", channel.getStringExtra("title"));
	}

	// A channel's list: its diaries with their view counts; a row opens the diary; page 1 is kept per channel
	@Test
	public void channelList() {
		User author = newUser("hot_channel_author", "secret1");
		// The diary is posted with blogtype "3", the same 3 as "id=3" in the channel API below, so
		// it belongs in this channel's list.
		int bid = post(author, "travel notes", "blogtype", "3");
		logIn("hot_channel_reader", "secret1");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotListActivity.class)
				.putExtra("api", "http://member.service.example/index.php?app=hot&act=hotlist&id=3")
				.putExtra("title", "Travel");
		HotListActivity channel = open(HotListActivity.class, intent);
		ListView list = (ListView) channel.findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "travel notes") >= 0);
		clickRow(list, rowWith(list, "travel notes"));
		Intent diary = started(channel, DiaryActivity.class);
		assertEquals(bid, diary.getIntExtra("INTENT_BID", 0));
		// The second screen uses the same intent and the row is checked without waiting, so it
		// must come from the page kept for this channel.
		ListView cached = (ListView) open(HotListActivity.class, intent).findViewById(R.id.hot_list);
		assertTrue(rowWith(cached, "travel notes") >= 0);
	}

	// Hot user list: avatar, name and sign per user; a row opens the profile
	@Test
	public void hotUserList() {
		logIn("hot_users_reader", "secret1");
		User star = newUser("hot_star", "secret1");
		// pr and sign are set on the server-side user after creation. The sign must then show on
		// that user's row.
		star.pr = 100000;
		star.sign = "shining";
		HotUserListActivity users = open(HotUserListActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotUserListActivity.class)
						.putExtra("INTENT_URL", "http://member.service.example/index.php?app=hot&act=hotuser")
						.putExtra("title", "Popular people"));
		ListView list = (ListView) users.findViewById(R.id.userlist);
		waitUntil(() -> rowWith(list, "hot_star") >= 0);
		assertNotNull(findText(list.getAdapter().getView(rowWith(list, "hot_star"), null, list), "shining"));
		clickRow(list, rowWith(list, "hot_star"));
		assertEquals(star.uid, started(users, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	/** Clicks list row i as the user does. */
	static void clickRow(ListView list, int i) {
		// Binds row i fresh and passes i as both position and id. Unlike tapRow, it adds no header
		// count and ignores the adapter's item ids.
		assertTrue(list.performItemClick(list.getAdapter().getView(i, null, list), i, i));
	}
}
