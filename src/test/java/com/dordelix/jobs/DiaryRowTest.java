/*
 * Exercises the per-row actions of the DiaryActivity list against the in-process test server:
 * liking, commenting, replying, copying and deleting comments, paging comments, the row's "more"
 * menu for own and others' diaries, and copying diary text. Each test logs in, posts through the
 * inherited helpers, opens the list expecting a row count, then drives views of the first row with
 * clicks and dialog choices. Effects are checked in three places: the row's views right away, the
 * server model, and the local DordelixDatabase. Server reads go through onServer, which holds the
 * lock on server.store while each check runs.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.UserInfo;
import com.dordelix.server.Diaries;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.PostCommentActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.wxapi.WXEntryActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;

public class DiaryRowTest extends DiaryHelper {
	/**
	 * Runs the check while holding the monitor of server.store, so model fields are read under
	 * that lock; inside waitUntil lambdas each call takes the lock afresh.
	 */
	private boolean onServer(BooleanSupplier check) {
		synchronized (server.store) {
			return check.getAsBoolean();
		}
	}

	/**
	 * Callers wrap this lookup in onServer so it happens under the store lock.
	 */
	private Diaries.Diary diary(int bid) {
		return server.diaries.diary(bid);
	}

	/** Writes a comment in PostCommentActivity opened by the diary, and hands its result back. */
	private void comment(DiaryActivity diary, String text) {
		// The intent the diary launched is kept, because the same intent goes back in
		// receiveResult below so the diary can match the result to its request.
		Intent intent = started(diary, PostCommentActivity.class);
		PostCommentActivity screen = open(PostCommentActivity.class, intent);
		type(root(screen), R.id.message, text);
		click(root(screen), R.id.btn_send_text);
		// The result code and data are read only after the screen has finished.
		waitUntil(screen::isFinishing);
		// Robolectric does not pass results between activities by itself; receiveResult feeds the
		// comment screen's result into the diary's onActivityResult, which updates the row.
		shadowOf(diary).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Callers read the clipboard only after a copy action has put text there.
	 */
	private static String clipboard() {
		Context c = org.robolectric.RuntimeEnvironment.getApplication();
		return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	// Like a diary, then take the like back: the row changes at once, the server and the database follow
	@Test
	public void likeAndUnlike() {
		User me = logIn("row_like", "secret1");
		int bid = post(me, "like me");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		ListView list = diaryList(diary);
		// performClick returns true only when a click listener is attached, so the assert also
		// proves the button is wired.
		assertTrue(likeButton(row(list, 0)).performClick());
		assertEquals(diary.getString(R.string.liked), text(row(list, 0), R.id.MyDiaryAdapter_zan_tv));
		// The count shows in parentheses: one like gives "(1)".
		assertEquals("(1)", text(row(list, 0), R.id.MyDiaryAdapter_zan_no));
		// The row changes first; polling until the server's likes hold my uid waits for the
		// request to land.
		waitUntil(() -> onServer(() -> diary(bid).likes.containsKey(me.uid)));
		// The local database keeps the like among the diary's comments, so one like gives one
		// entry.
		assertEquals(1, DordelixDatabase.getInstance().queryBlogList(0, 0).get(0).comments.size());
		// A second click on the same button takes the like back.
		assertTrue(likeButton(row(list, 0)).performClick());
		assertEquals(diary.getString(R.string.like), text(row(list, 0), R.id.MyDiaryAdapter_zan_tv));
		waitUntil(() -> onServer(() -> diary(bid).likes.isEmpty()));
		assertEquals(0, DordelixDatabase.getInstance().queryBlogList(0, 0).get(0).comments.size());
	}

	// Comment on a diary in PostCommentActivity: the comment shows on top of the row and is saved
	@Test
	public void commentOnDiary() {
		User me = logIn("row_comment", "secret1");
		int bid = post(me, "comment me");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		ListView list = diaryList(diary);
		assertTrue(commentButton(row(list, 0)).performClick());
		comment(diary, "nice one");
		assertNotNull(findText(row(list, 0), "nice one"));
		assertEquals("(1)", text(row(list, 0), R.id.MyDiaryAdapter_pinglun_no));
		// Read once, not polled: the test expects the server to hold the reply by the time the
		// comment screen has finished.
		assertTrue(onServer(() -> diary(bid).replies.get(0).content.equals("nice one")));
		assertEquals("nice one", DordelixDatabase.getInstance().queryBlogList(0, 0).get(0).replyItems.get(0).rcontent);
	}

	// Reply to a comment: tapping it opens the comment screen with "reply <name>", the reply answers its writer
	@Test
	public void replyToComment() {
		User me = logIn("row_reply", "secret1");
		User other = newUser("row_replier", "secret1");
		int bid = post(me, "reply here");
		// The other user's comment goes straight through the server API, so the row shows it when
		// the list opens.
		call(other, "blog", "doreply", "bid", "" + bid, "content", "first!");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		assertTrue(findText(row(diaryList(diary), 0), "first!").performClick());
		// peek leaves the started intent in place for comment() to use next.
		Intent intent = shadowOf(diary).peekNextStartedActivityForResult().intent;
		// The hint is the reply string, a space, then the commenter's name.
		assertEquals(diary.getString(R.string.reply) + " row_replier", intent.getStringExtra("INTENT_HINT"));
		comment(diary, "thanks");
		assertNotNull(findText(row(diaryList(diary), 0), "thanks"));
		// Index 1 is the reply after the first comment; its touid must be the first commenter's
		// uid.
		assertTrue(onServer(() -> diary(bid).replies.get(1).touid == other.uid));
	}

	// Copy and delete a comment from its long-press menu
	@Test
	public void copyAndDeleteComment() {
		User me = logIn("row_delcomment", "secret1");
		int bid = post(me, "comments to go");
		call(me, "blog", "doreply", "bid", "" + bid, "content", "remove me");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		ListView list = diaryList(diary);
		assertTrue(findText(row(list, 0), "remove me").performLongClick());
		clickInDialog(diary.getString(R.string.copy_text));
		assertEquals(diary.getString(R.string.copy_ok), toast());
		assertEquals("remove me", clipboard());
		// The menu closes after each choice, so the comment is long-pressed again before deleting.
		assertTrue(findText(row(list, 0), "remove me").performLongClick());
		clickInDialog(diary.getString(R.string.delete));
		// Delete asks for confirmation; this second dialog click confirms it.
		clickInDialog(diary.getString(R.string.Comment_delete_OK));
		// The row is polled until the comment's text is gone.
		waitUntil(() -> findText(row(list, 0), "remove me") == null);
		assertTrue(onServer(() -> diary(bid).replies.isEmpty()));
		assertEquals(0, DordelixDatabase.getInstance().queryBlogList(0, 0).get(0).replyItems.size());
	}

	// More comments: the row's "more" footer loads the next page of comments
	@Test
	public void moreComments() {
		User me = logIn("row_morecomments", "secret1");
		int bid = post(me, "many comments");
		for (int i = 1; i <= 12; i++) {
			call(me, "blog", "doreply", "bid", "" + bid, "content", "comment " + i);
		}
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		ListView list = diaryList(diary);
		// With twelve comments the row does not show the oldest one until more are loaded.
		assertNull(findText(row(list, 0), "comment 1"));
		// The click goes to the parent of the footer's text view, the footer itself.
		assertTrue(((View) findText(row(list, 0), diary.getString(R.string.footview_more)).getParent()).performClick());
		waitUntil(() -> findText(row(list, 0), "comment 1") != null);
		assertNotNull(findText(row(list, 0), "comment 12"));
	}

	// My diary's "more" menu: share to my diary, favourite, delete
	@Test
	public void ownDiaryMenu() {
		User me = logIn("row_ownmenu", "secret1");
		int bid = post(me, "my menu");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		ListView list = diaryList(diary);
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.share_to_myblog));
		clickInDialog(diary.getString(R.string.loadingdialog_share_send));
		assertEquals(diary.getString(R.string.share_ok), toast());
		// Sharing creates a new diary on the server; the newest one must point back to the shared
		// bid.
		assertTrue(onServer(() -> server.diaries.newestFirst().get(0).shareBid == bid));
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.tadiary_shouchang));
		assertEquals(diary.getString(R.string.collection_ok), toast());
		// The favourite is checked in the API's JSON: the favour list must contain "bid":<bid>.
		waitUntil(() -> call(me, "blog", "favorlist").contains("\"bid\":" + bid));
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.delete));
		clickInDialog(diary.getString(R.string.MyDiaryAdapter_more_delete_OK));
		// After delete the list is polled until empty; the server keeps the diary with its deleted
		// flag set.
		waitUntil(() -> rows(list) == 0);
		assertTrue(onServer(() -> diary(bid).deleted));
		assertEquals(0, DordelixDatabase.getInstance().queryBlogList(0, 0).size());
	}

	// Another user's diary "more" menu: WeChat, forward to chat, report, block him from my diary
	@Test
	public void othersDiaryMenu() {
		User me = logIn("row_othermenu", "secret1");
		User other = newUser("row_othermenu_author", "secret1");
		// Friendship lets the forwarded message reach the author's chat.
		befriend(me, other);
		int bid = post(other, "his menu");
		UserInfo info = new UserInfo();
		info.uid = other.uid;
		// The author's uid travels in INTENT_OBJ so the list loads his diaries.
		DiaryActivity diary = openDiaries(diaryIntent(4).putExtra("INTENT_OBJ", info), 1);
		ListView list = diaryList(diary);
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.share_to_weixin));
		// Only checks that the WeChat share launched WXEntryActivity.
		started(diary, WXEntryActivity.class);
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.forward_to_chat));
		// Forwarding opens SuggestActivity to pick a chat partner; its intent carries the
		// ChatMessage to send.
		Intent suggest = started(diary, SuggestActivity.class);
		Contact friend = new Contact();
		friend.userId = other.uid;
		friend.userName = other.username;
		// The pick is simulated: the friend and the same message return as an OK result.
		shadowOf(diary).receiveResult(suggest, Activity.RESULT_OK, new Intent().putExtra("INTENT_OBJ", friend)
				.putExtra("INTENT_MSG", (ChatMessage) suggest.getSerializableExtra("INTENT_MSG")));
		assertEquals(diary.getString(R.string.send_forward_message_ok), toast());
		// The forwarded message reaches the author's chat as a "b|<bid>" reference, e.g. "b|7" for
		// bid 7.
		assertTrue(call(other, "chat", "get", "from_uid", "" + me.uid).contains("\"b|" + bid + "\""));
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.tadiary_report));
		// Picks the first entry of the report reasons.
		clickInDialog(diary.getString(UserInfoActivity.feedbackStrings[0]));
		assertEquals(diary.getString(R.string.person_complain_ok), toast());
		// The newest feedback entry's second field must name the diary as "b|<bid>"; the isEmpty
		// check keeps the index from being -1.
		waitUntil(() -> onServer(() -> !server.profiles.feedback.isEmpty()
				&& server.profiles.feedback.get(server.profiles.feedback.size() - 1)[1].equals("b|" + bid)));
		assertTrue(moreButton(row(list, 0)).performClick());
		clickInDialog(diary.getString(R.string.blog_black_info_ta));
		assertEquals(diary.getString(R.string.set_ok), toast());
		// A missing entry reads as 0, so the wait ends only once the server has stored 1 for the
		// author's uid.
		waitUntil(() -> onServer(() -> me.blogBlack.getOrDefault(other.uid, 0) == 1));
	}

	// Long-press a diary's text to copy it
	@Test
	public void copyDiaryText() {
		User me = logIn("row_copy", "secret1");
		post(me, "copy these words");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		// The long-press goes to the diary's text view, which opens the copy menu.
		row(diaryList(diary), 0).findViewById(R.id.MyDiaryAdapter_neirong_tv).performLongClick();
		clickInDialog(diary.getString(R.string.copy_text));
		assertEquals(diary.getString(R.string.copy_ok), toast());
		assertEquals("copy these words", clipboard());
	}
}
