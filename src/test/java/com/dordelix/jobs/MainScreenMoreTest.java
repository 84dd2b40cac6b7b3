/*
 * Robolectric tests of screens reached from the main screen: the discovery dot, chats with
 * non-friends, group renaming, diary comments and the scanner web view. enterMain logs a user in
 * and opens the main screen. Other users act through post, which takes its form fields as
 * alternating key and value arguments. The tests read results from started intents, from result
 * intents through shadowOf, from local database queries, and from server state while holding
 * server.store.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.Diaries;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.ChatListNotFriendActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.ModifyGroupNameActivity;
import com.dordelix.ui.PostCommentActivity;
import com.dordelix.ui.ScannerWebViewActivity;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.ui.chat.SuggestActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenMoreTest extends MainAreaSteps {
	/**
	 * Same lookup as in InformTest: an optionally quoted number after the key, first match only.
	 * For {"bid":"7"} it returns 7.
	 */
	private static int number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"?(\\d+)").matcher(json);
		assertTrue(json, m.find());
		return Integer.parseInt(m.group(1));
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * Adds up the unread counts of every recent chat of the logged-in owner, giving one total
	 * across all conversations.
	 */
	private static int unread() {
		DordelixDatabase db = DordelixDatabase.getInstance();
		return db.queryFirstIntNow("select SUM(new_msg_count) from chat_recent_msg where owner = " + db.getOwnerUidNow());
	}

	/** Opens the scanner page's "more" menu and taps an entry; returns the menu. */
	private static View tapScannerMenu(Activity page, int entry) {
		// Opens the "more" item, then taps the entry in the app's latest popup window. The popup's
		// content view is returned so the caller can inspect what the menu holds.
		assertTrue(shadowOf(page).getOptionsMenu().performIdentifierAction(R.id.userinfo_more, 0));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(menu.findViewById(entry).performClick());
		return menu;
	}

	// Discovery news check: on the fifth resume a friend's new diary puts a dot on the discover tab
	@Test
	public void discoveryNewsPutsDotOnDiscoverTab() throws Exception {
		User me = enterMain("news_user");
		User friend = newUser("news_friend", "secret1");
		synchronized (server.store) {
			// The friendship is made directly on the server rather than through requests.
			server.contacts.befriend(me.uid, friend.uid);
		}
		post(friend, "blog", "dopost", "c_text", "A sunny day at the lake");
		MainTabActivity activity = main.get();
		View dot = activity.getActionBar().getTabAt(3).getCustomView().findViewById(R.id.flashview);
		// setup already resumed the screen once, so these four cycles make five resumes in all: 1
		// + 4 = 5.
		for (int i = 0; i < 4; i++) {
			main.pause().resume();
		}
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		// The check also leaves the flag at 1 in AppSettings, not only the dot on the tab.
		assertEquals(1, AppSettings.getInstance().getIntValue("KEY_DISCOVERY_HAVE_MSG_FRIEND"));
	}

	// Chats with non-friends: the row opens their list, where "ignore" marks them all read
	@Test
	public void nonFriendChatsIgnored() {
		User me = enterMain("stranger_target");
		receiveChat(newUser("stranger_one", "secret1"), me, "Hi, we met at the lake");
		MainTabActivity activity = main.get();
		activity.getActionBar().getTabAt(2).select();
		// Tab 2 holds the chat list fragment at fragments[2].
		ListView chats = (ListView) ((ChatListFragment) activity.fragments[2]).getView().findViewById(R.id.listView1);
		// The stranger's chat shows as one row. Tapping it opens the list of non-friend chats, not
		// a chat screen.
		waitUntil(() -> chats.getAdapter().getCount() == 1);
		tapRow(chats, 0);
		ActivityController<ChatListNotFriendActivity> strangers = start(ChatListNotFriendActivity.class,
				started(activity, ChatListNotFriendActivity.class));
		ListView list = (ListView) strangers.get().findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, unread());
		// The action view of the first menu item is the ignore control. The unread total drops
		// from 1 to 0 once it is tapped.
		assertTrue(shadowOf(strangers.get()).getOptionsMenu().getItem(0).getActionView().performClick());
		assertEquals(0, unread());
	}

	// Rename a group chat: the name is prefilled; the new one is saved and handed back to the chat details
	@Test
	public void renameGroupChat() throws Exception {
		User me = enterMain("rename_owner");
		User other = newUser("rename_member", "secret1");
		int gid = number(post(me, "group", "createprivacy", "uids[]", String.valueOf(other.uid)), "gid");
		Intent intent = intent(ModifyGroupNameActivity.class).putExtra("INTENT_GID", gid)
				.putExtra("INTENT_USERNAME", "rename_owner, rename_member");
		Activity rename = start(ModifyGroupNameActivity.class, intent).get();
		TextView name = (TextView) rename.findViewById(R.id.postComment_et);
		assertEquals("rename_owner, rename_member", name.getText().toString());
		name.setText("Weekend trip");
		click(root(rename), R.id.btn_send_text);
		// Saving finishes the screen only after the server answers, so the test waits for
		// isFinishing before reading the result.
		waitUntil(rename::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		assertEquals("Weekend trip", shadowOf(rename).getResultIntent().getStringExtra("INTENT_USERNAME"));
		synchronized (server.store) {
			assertEquals("Weekend trip", server.groups.group(gid).gname);
		}
	}

	// Rename checks: an empty name is refused; at most 20 characters; a group I am not in gives the server's status text
	@Test
	public void renameGroupChecks() throws Exception {
		User owner = newUser("rename_other", "secret1");
		int gid = number(post(owner, "group", "createprivacy", "uids[]",
				String.valueOf(newUser("rename_third", "secret1").uid)), "gid");
		enterMain("rename_outsider");
		Activity rename = start(ModifyGroupNameActivity.class, intent(ModifyGroupNameActivity.class)
				.putExtra("INTENT_GID", gid).putExtra("INTENT_USERNAME", "Old name")).get();
		// Two spaces count as no name and are refused before any server call.
		type(root(rename), R.id.postComment_et, "  ");
		click(root(rename), R.id.btn_send_text);
		assertEquals(rename.getString(R.string.noname), toast());
		type(root(rename), R.id.postComment_et, "abcdefghijklmnopqrstuvwxyz");
		// The 26 typed letters are cut to their first 20, so the field enforces the limit.
		assertEquals("abcdefghijklmnopqrst", ((TextView) rename.findViewById(R.id.postComment_et)).getText().toString());
		type(root(rename), R.id.postComment_et, "Mine now");
		click(root(rename), R.id.btn_send_text);
		assertEquals("You are not a member of this group", toast());
		synchronized (server.store) {
			// The refused rename leaves the name made from the members' names when the group was
			// created.
			assertEquals("rename_other, rename_third", server.groups.group(gid).gname);
		}
	}

	// Post a comment on a diary, then answer that comment
	@Test
	public void postAndAnswerDiaryComment() throws Exception {
		enterMain("comment_user");
		User author = newUser("comment_author", "secret1");
		int bid = number(post(author, "blog", "dopost", "c_text", "New bike"), "bid");
		// INTENT_POS 3 is not used by the server. It is handed back unchanged in the result, so
		// the caller knows which row the comment belongs to.
		Activity comment = start(PostCommentActivity.class, intent(PostCommentActivity.class).putExtra("INTENT_POS", 3)
				.putExtra("bid", bid).putExtra("INTENT_HINT", "Say something")).get();
		TextView input = (TextView) comment.findViewById(R.id.message);
		assertEquals("Say something", input.getHint().toString());
		input.setText("Nice colour");
		click(root(comment), R.id.btn_send_text);
		waitUntil(comment::isFinishing);
		Intent result = shadowOf(comment).getResultIntent();
		assertEquals(3, result.getIntExtra("INTENT_POS", -1));
		assertEquals("Nice colour", result.getStringExtra("text"));
		// The rid from the first result makes the second comment an answer, aimed at the author
		// through INTENT_TO_UID.
		int rid = result.getIntExtra("rid", 0);
		Activity answer = start(PostCommentActivity.class, intent(PostCommentActivity.class).putExtra("INTENT_POS", 3)
				.putExtra("bid", bid).putExtra("INTENT_RID", rid).putExtra("INTENT_TO_UID", author.uid)
				.putExtra("INTENT_USERNAME", "comment_author")).get();
		type(root(answer), R.id.message, "Thanks!");
		click(root(answer), R.id.btn_send_text);
		waitUntil(answer::isFinishing);
		assertEquals("comment_author", shadowOf(answer).getResultIntent().getStringExtra("INTENT_USERNAME"));
		synchronized (server.store) {
			Diaries.Diary d = server.diaries.diary(bid);
			assertEquals(2, d.replies.size());
			assertEquals("Nice colour", d.replies.get(0).content);
			// The first reply carries touid 0 because it answers no one; the answer is the second
			// reply.
			assertEquals(0, d.replies.get(0).touid);
		}
	}

	// Comment on a deleted diary: the server's status text, and the screen stays
	@Test
	public void commentOnDeletedDiaryRefused() throws Exception {
		enterMain("comment_late");
		User author = newUser("comment_gone", "secret1");
		int bid = number(post(author, "blog", "dopost", "c_text", "Soon gone"), "bid");
		// The diary is deleted before the comment screen opens, so only the send meets the
		// server's refusal.
		post(author, "blog", "blogdel", "bid", String.valueOf(bid));
		Activity comment = start(PostCommentActivity.class, intent(PostCommentActivity.class).putExtra("bid", bid)).get();
		type(root(comment), R.id.message, "Where is it?");
		click(root(comment), R.id.btn_send_text);
		assertEquals("This diary has been deleted", toast());
		assertTrue(!comment.isFinishing());
	}

	// Scanner web view: the page loads; its menu copies or opens the URL and forwards it; a load error offers a retry
	@Test
	public void scannerWebView() {
		enterMain("scan_user");
		String url = "http://member.service.example/index.php?act=policy&type=reg";
		Activity page = start(ScannerWebViewActivity.class, intent(ScannerWebViewActivity.class)
				.putExtra("INTENT_URL", url)).get();
		WebView web = (WebView) page.findViewById(R.id.scanner_webview);
		// The page loads the URL from INTENT_URL as soon as it is created.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		tapScannerMenu(page, R.id.copy_url);
		assertEquals(page.getString(R.string.copy_ok), toast());
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getText().toString());
		tapScannerMenu(page, R.id.open_external);
		// "Open" starts an intent whose data is the page URL, so started is used here without an
		// activity class.
		assertEquals(url, started(page).getDataString());
		tapScannerMenu(page, R.id.forward_tochat);
		started(page, SuggestActivity.class);
		// An error is fed straight to the page's WebViewClient. It hides the web view and shows
		// the error view. Retry shows the web view again and reloads the same URL.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		assertEquals(View.VISIBLE, page.findViewById(R.id.scanner_error).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		click(root(page), R.id.scanner_retry);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	// Scanner web view menu when logged out: nothing runs, "not logged in"
	@Test
	public void scannerMenuNeedsLogin() {
		Activity page = start(ScannerWebViewActivity.class, intent(ScannerWebViewActivity.class)
				.putExtra("INTENT_URL", "https://www.service.example/")).get();
		// Logged out, the tap on "copy" only shows the not-logged-in toast, and the returned menu
		// has no open_external entry.
		assertTrue(tapScannerMenu(page, R.id.copy_url).findViewById(R.id.open_external) == null);
		assertEquals(page.getString(R.string.toast_not_login), toast());
	}
}
