package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.myfav.MyFavActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HotRulesTest extends DiaryHelper {
	// Logged out: the popular people row, commenting on and the menu of a hot post all ask to log in first
	@Test
	public void loggedOutAskToLogIn() {
		String hid = hotTopic("rules_hot_author", "read while logged out");
		MainTabActivity main = open(MainTabActivity.class);
		ListView list = (ListView) root(main).findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "Popular people") >= 0);
		HotTest.clickRow(list, rowWith(list, "Popular people"));
		assertEquals(main.getString(R.string.toast_not_login), toast());
		HotDetailActivity detail = open(HotDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HotDetailActivity.class).putExtra("INTENT_ID", hid).putExtra("INTENT_TITLE", "t"));
		type(root(detail), R.id.message, "let me in");
		click(root(detail), R.id.btn_send_text);
		assertEquals(detail.getString(R.string.comment_not_login), toast());
		View bar = shadowOf(detail).getOptionsMenu().getItem(0).getActionView();
		assertTrue(bar.findViewById(R.id.menu_more).performClick());
		click(popupMenu(), R.id.hotdetail_collection);
		assertEquals(detail.getString(R.string.toast_not_login), toast());
	}

	// Hot feed failure: "load failed" with a retry view; a tap on it loads page 1 once back online
	@Test
	public void hotFeedFailsThenRetries() {
		logIn("rules_hot_offline", "secret1");
		hotTopic("rules_hot_retry", "after the retry");
		DiaryRulesTest.online(false);
		MainTabActivity main = open(MainTabActivity.class);
		View retry = root(main).findViewById(R.id.refresh);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.hot_toast_load_failed),
				((TextView) root(main).findViewById(R.id.htextView1)).getText().toString());
		DiaryRulesTest.online(true);
		assertTrue(retry.performClick());
		ListView list = (ListView) root(main).findViewById(R.id.hot_list);
		waitUntil(() -> rowWith(list, "after the retry") >= 0);
	}

	// Empty favourites show the empty text and no more pages; a user list without a URL says so
	@Test
	public void emptyListsAndMissingUrl() {
		logIn("rules_fav_empty", "secret1");
		MyFavActivity fav = open(MyFavActivity.class);
		waitUntil(() -> fav.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
		fav.refresh();
		assertEquals(fav.getString(R.string.toast_no_more), toast());
		open(HotUserListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotUserListActivity.class)
				.putExtra("INTENT_URL", "").putExtra("title", "Nobody"));
		assertEquals(fav.getString(R.string.hot_group_list_err), toast());
	}
}
