/*
 * Checks the diary screens' refusal and fallback paths: server refusals shown as status text,
 * per-diary permissions that block strangers, the empty list, and the offline view. Tests set up
 * users and diaries through the server API, open DiaryActivity with helper-built intents, then
 * compare toasts with StatusCodeManager messages or app strings. The static online() switch
 * rewrites Robolectric's connectivity state, so screens opened after it see the new network state.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.UserInfo;
import com.dordelix.server.User;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.view.PulltoRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DiaryRulesTest extends DiaryHelper {
	/**
	 * Looks the code up in StatusCodeManager, so toast checks compare against the message text for
	 * that code.
	 */
	private static String status(String code) {
		return StatusCodeManager.getInstance().getErrorMessage(code);
	}

	/**
	 * rows is the count openDiaries waits for; 0 when no diary should load.
	 */
	private static DiaryActivity othersList(User other, int rows) {
		UserInfo info = new UserInfo();
		info.uid = other.uid;
		return openDiaries(diaryIntent(4).putExtra("INTENT_OBJ", info), rows);
	}

	/** Takes the device off the network (online false) or puts it back on mobile data. */
	static void online(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Builds a mobile NetworkInfo whose detailed state, availability and state all follow the
		// flag.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, online,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Offline means no active network at all, so getActiveNetworkInfo returns null.
		shadowOf(cm).setActiveNetworkInfo(online ? mobile : null);
	}

	// Refused diary requests show the server's status text: a deleted diary (the screen closes), an unknown
	// user's list, deleting a comment already gone, more comments of a diary deleted meanwhile
	@Test
	public void refusalsShowStatusText() {
		User me = logIn("rules_refused", "secret1");
		User other = newUser("rules_refused_other", "secret1");
		int gone = post(other, "gone soon");
		// The diary is deleted before the screen opens, so loading it by bid is refused and the
		// screen closes.
		call(other, "blog", "blogdel", "bid", "" + gone);
		DiaryActivity one = open(DiaryActivity.class, diaryIntent(10).putExtra("INTENT_BID", gone));
		assertEquals(status("5111"), toast());
		assertTrue(one.isFinishing());
		// A user built only on the client with uid 1, whose list the server refuses.
		User nobody = new User(1, "nobody", "");
		othersList(nobody, 0);
		assertEquals(status("5400"), toast());
		int bid = post(me, "comment vanishes");
		String reply = call(other, "blog", "doreply", "bid", "" + bid, "content", "taken back");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		// The rid is cut from the reply's JSON, e.g. {"rid":42,...} gives 42; the comment is
		// deleted on the server while the row still shows it.
		call(other, "blog", "replydel", "rid", reply.replaceAll(".*\"rid\":(\\d+).*", "$1"));
		assertTrue(findText(row(diaryList(diary), 0), "taken back").performLongClick());
		clickInDialog(diary.getString(R.string.delete));
		clickInDialog(diary.getString(R.string.Comment_delete_OK));
		assertEquals(status("5305"), toast());
		// Eleven comments are enough for the row to get a "more" footer once update2 reloads the
		// list.
		for (int i = 0; i < 11; i++) {
			call(me, "blog", "doreply", "bid", "" + bid, "content", "more " + i);
		}
		diary.update2();
		waitUntil(() -> findText(row(diaryList(diary), 0), diary.getString(R.string.footview_more)) != null);
		// The diary is deleted after the footer appears, so the next-page request is refused.
		call(me, "blog", "blogdel", "bid", "" + bid);
		assertTrue(((View) findText(row(diaryList(diary), 0), diary.getString(R.string.footview_more)).getParent())
				.performClick());
		assertEquals(status("5111"), toast());
	}

	// A diary whose author lets only friends comment and nobody share: like, comment, WeChat and forward refused
	@Test
	public void friendsOnlyDiaryRefusesStrangers() {
		logIn("rules_stranger", "secret1");
		User other = newUser("rules_private", "secret1");
		// The extra fields set the diary's comment and share permissions for the post.
		post(other, "friends only", "fw_reply", "1", "fw_share", "1");
		DiaryActivity diary = othersList(other, 1);
		ListView list = diaryList(diary);
		assertTrue(likeButton(row(list, 0)).performClick());
		assertEquals(diary.getString(R.string.blog_disable_like), toast());
		assertTrue(commentButton(row(list, 0)).performClick());
		assertEquals(diary.getString(R.string.blog_disable_comment), toast());
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.share_to_weixin));
		assertEquals(diary.getString(R.string.blog_disable_share), toast());
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.forward_to_chat));
		assertEquals(diary.getString(R.string.blog_disable_forward), toast());
	}

	// My diary list empty: the hint row, and a pull-down on it ends its spinner; offline: the no-network view, whose refresh button loads once back online
	@Test
	public void emptyAndOfflineList() {
		User me = logIn("rules_empty", "secret1");
		DiaryActivity empty = open(DiaryActivity.class, diaryIntent(0));
		ListView list = diaryList(empty);
		// The hint row lives in the list header and shows once the empty list has loaded.
		waitUntil(() -> header(list).findViewById(R.id.mydiary_tv1).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		PulltoRefreshView pull = empty.findViewById(R.id.main_pull_refresh_view);
		// startRefreshing stands in for a pull-down; the spinner hiding shows the refresh ended
		// with nothing to load.
		pull.startRefreshing();
		waitUntil(() -> pull.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE);
		online(false);
		DiaryActivity offline = open(DiaryActivity.class, diaryIntent(0));
		// Opened offline, the screen shows the no_diary view without waiting.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.no_diary).getVisibility());
		// The diary is posted on the server while offline, so only the refresh can bring it in.
		post(me, "written elsewhere");
		online(true);
		click(root(offline), R.id.refresh);
		waitUntil(() -> rows(diaryList(offline)) == 1);
	}
}
