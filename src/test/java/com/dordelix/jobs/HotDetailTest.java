/*
 * Tests the hot-post detail screen, whose content is a web page in a WebView that calls into the
 * app through a JavaScript bridge registered as "Android". openHot starts the screen for a hot id,
 * and js calls bridge methods by reflection, only those the page could reach. Results are checked
 * through the intents the screen starts, toasts, the last URL the WebView loaded, server calls,
 * and the diary that stores a topic's replies. The last test reads through the app's content
 * provider to check which local files a page can load.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.server.Diaries;
import com.dordelix.server.User;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HotDetailTest extends DiaryHelper {
	private static HotDetailActivity openHot(String hid) {
		// hide is false, so the comment bar is shown.
		return open(HotDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotDetailActivity.class)
				.putExtra("INTENT_ID", hid).putExtra("INTENT_TITLE", "a hot post").putExtra("hide", false));
	}

	private static WebView web(Activity detail) {
		return (WebView) detail.findViewById(R.id.webView1);
	}

	/** Calls the page's "Android" bridge as the WebView does: only methods marked @JavascriptInterface are reachable. */
	private static void js(HotDetailActivity detail, String name, Object... args) throws Exception {
		Object bridge = shadowOf(web(detail)).getJavascriptInterface("Android");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				assertTrue(name + " is not reachable from the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	private Diaries.Diary topicDiary(String hid) {
		synchronized (server.store) {
			// A hot topic is backed by a diary: hot.topic gives the id passed to diaries.diary,
			// and replies are stored on that diary.
			return server.diaries.diary(server.hot.topic(Integer.parseInt(hid)));
		}
	}

	private static void menuItem(HotDetailActivity detail, int id) {
		// The first menu item's action view is a bar whose "more" button opens a popup, where the
		// item is then clicked.
		View bar = shadowOf(detail).getOptionsMenu().getItem(0).getActionView();
		assertTrue(bar.findViewById(R.id.menu_more).performClick());
		click(popupMenu(), id);
	}

	// Read a hot post: its page in the WebView; the page's links open diaries, profiles and lists, and toast
	@Test
	public void readHotPost() throws Exception {
		logIn("hotpage_reader", "secret1");
		String hid = hotTopic("hotpage_author", "a page to read");
		Diaries.Diary diary = topicDiary(hid);
		HotDetailActivity detail = openHot(hid);
		String url = shadowOf(web(detail)).getLastLoadedUrl();
		// The hid must sit between two ampersands, so hid 1 cannot match a URL for hid 12, and a
		// font parameter must be present.
		assertTrue(url, url.contains("act=hotview") && url.contains("&hid=" + hid + "&") && url.contains("font="));
		js(detail, "blogview", diary.bid);
		assertEquals(diary.bid, started(detail, DiaryActivity.class).getIntExtra("INTENT_BID", 0));
		js(detail, "goHome", diary.uid);
		assertEquals(diary.uid, started(detail, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		js(detail, "userbloglist", diary.uid);
		// userbloglist opens the diary list with INTENT_TYPE 4.
		assertEquals(4, started(detail, DiaryActivity.class).getIntExtra("INTENT_TYPE", 0));
		js(detail, "showdialog", "from the page");
		assertEquals("from the page", toast());
		js(detail, "noreplybar", 1);
		// Hiding the bar is not immediate, hence the wait.
		waitUntil(() -> detail.findViewById(R.id.bottom_bar).getVisibility() == View.GONE);
	}

	// Comment on a hot post, then answer a comment picked by a long press in the page
	@Test
	public void commentOnHotPost() throws Exception {
		User me = logIn("hotpage_commenter", "secret1");
		String hid = hotTopic("hotpage_commented", "comment on this page");
		User other = newUser("hotpage_other", "secret1");
		HotDetailActivity detail = openHot(hid);
		type(root(detail), R.id.message, "well said");
		click(root(detail), R.id.btn_send_text);
		assertEquals(detail.getString(R.string.send_message_ok), toast());
		// The new comment is added to the page by a loadreply script call with 0, the name and the
		// text, not by reloading it.
		assertEquals("javascript:loadreply(0,'hotpage_commenter','well said')", shadowOf(web(detail)).getLastLoadedUrl());
		call(other, "hot", "hotreply", "hid", hid, "content", "me too");
		int rid;
		synchronized (server.store) {
			// Reply 0 is mine and reply 1 the other user's, so rid refers to the other user's
			// comment.
			rid = topicDiary(hid).replies.get(1).rid;
		}
		js(detail, "onLongClick", "hotpage_other", rid);
		String hint = detail.getString(R.string.reply) + " hotpage_other:";
		waitUntil(() -> hint.equals(text(root(detail), R.id.message)));
		// The hint "reply name:" prefills the field. The text after it is stored as the reply,
		// with touid set to the other user.
		type(root(detail), R.id.message, hint + "indeed");
		click(root(detail), R.id.btn_send_text);
		assertEquals(detail.getString(R.string.send_message_ok), toast());
		synchronized (server.store) {
			Diaries.Reply answer = topicDiary(hid).replies.get(2);
			assertEquals("indeed", answer.content);
			assertEquals(other.uid, answer.touid);
			assertEquals(me.uid, answer.uid);
		}
	}

	// Delete my own comment on a hot post: a long press on it offers reply / delete
	@Test
	public void deleteOwnHotComment() throws Exception {
		User me = logIn("hotpage_deleter", "secret1");
		String hid = hotTopic("hotpage_delete_author", "delete a comment here");
		call(me, "hot", "hotreply", "hid", hid, "content", "posted by mistake");
		int rid;
		synchronized (server.store) {
			rid = topicDiary(hid).replies.get(0).rid;
		}
		HotDetailActivity detail = openHot(hid);
		// A long press on one's own comment offers delete. Deleting removes it from the page
		// through delreply with its rid, and from the server's hotview.
		js(detail, "onLongClick", "hotpage_deleter", rid);
		clickInDialog(detail.getString(R.string.delete));
		assertEquals(detail.getString(R.string.delete_ok), toast());
		assertEquals("javascript:delreply(" + rid + ")", shadowOf(web(detail)).getLastLoadedUrl());
		assertFalse(call(me, "hot", "hotview", "hid", hid).contains("posted by mistake"));
	}

	// The hot post's "more" menu: collect, share to my diary, report, forward to chat, WeChat, write, my diary
	@Test
	public void hotPostMenu() throws Exception {
		User me = logIn("hotmenu_user", "secret1");
		User friend = newUser("hotmenu_friend", "secret1");
		befriend(me, friend);
		String hid = hotTopic("hotmenu_author", "menu on this page");
		HotDetailActivity detail = openHot(hid);
		menuItem(detail, R.id.hotdetail_collection);
		assertEquals(detail.getString(R.string.collection_ok), toast());
		// Collecting adds an entry whose "hid" is this post to the user's favour list.
		assertTrue(call(me, "blog", "favorlist").contains("\"hid\":" + hid));
		menuItem(detail, R.id.hotdetail_share);
		clickInDialog(detail.getString(R.string.loadingdialog_share_send));
		assertEquals(detail.getString(R.string.share_ok), toast());
		menuItem(detail, R.id.hotdetail_feedback);
		clickInDialog(detail.getString(UserInfoActivity.feedbackStrings[1]));
		assertEquals(detail.getString(R.string.person_complain_ok), toast());
		menuItem(detail, R.id.hotdetail_forward_tochat);
		Intent suggest = started(detail, SuggestActivity.class);
		Contact contact = new Contact();
		contact.userId = friend.uid;
		contact.userName = friend.username;
		// Stands in for the contact picker returning the friend as INTENT_OBJ, together with the
		// message the screen prepared.
		shadowOf(detail).receiveResult(suggest, Activity.RESULT_OK, new Intent().putExtra("INTENT_OBJ", contact)
				.putExtra("INTENT_MSG", (ChatMessage) suggest.getSerializableExtra("INTENT_MSG")));
		assertEquals(detail.getString(R.string.send_forward_message_ok), toast());
		// The forwarded chat message carries "h|" plus the hid.
		assertTrue(call(friend, "chat", "get", "from_uid", "" + me.uid).contains("\"h|" + hid + "\""));
		menuItem(detail, R.id.send_email);
		// Sharing first asks the page through shareinfo(). The page answers through the bridge
		// with base64 image data, text, an empty field and the post's address.
		assertEquals("javascript:shareinfo()", shadowOf(web(detail)).getLastLoadedUrl());
		js(detail, "shareinfo", Base64.encodeToString(new byte[] { 1, 2, 3 }, Base64.DEFAULT), "worth reading", "",
				"http://member.service.example/index.php?app=hot&act=hotview&dtype=1&hid=" + hid);
		ShareInfo share = (ShareInfo) started(detail, WXEntryActivity.class).getSerializableExtra("INTENT_SHARE");
		assertEquals("worth reading", share.text);
		menuItem(detail, R.id.hotdetail_create_blog);
		started(detail, CreateDiaryActivity.class);
		menuItem(detail, R.id.hotdetail_see_myblock);
		started(detail, DiaryActivity.class);
	}

	// About page: the hot page screen of type 1 shows about.php with my authcode and no comment bar
	@Test
	public void aboutPage() {
		logIn("hotpage_about", "secret1");
		HotDetailActivity about = open(HotDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HotDetailActivity.class).putExtra("type", 1).putExtra("hide", true));
		// With type 1 the screen loads the about page with the user's authcode, and hide true
		// removes the comment bar.
		assertTrue(shadowOf(web(about)).getLastLoadedUrl().startsWith("https://www.app-one.example/public/about.php?authcode="));
		assertEquals(View.GONE, about.findViewById(R.id.bottom_bar).getVisibility());
	}

	// A hot page's local scripts and styles: content://com.dordelix serves files in the cache folder, no other file
	@Test
	public void localPageResources() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The jquery file lies under the cache folder path given by CommonUtils; the notes file
		// lies in the files folder, outside it.
		File jquery = new File(CommonUtils.jqueryScriptPath);
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
		jquery.getParentFile().mkdirs();
		Files.write(jquery.toPath(), "jquery".getBytes());
		Files.write(own.toPath(), "my notes".getBytes());
		// (left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it)
		assertEquals("jquery", new String(resolver.openInputStream(Uri.parse("content://com.dordelix" + jquery.getPath())).readAllBytes()));
		// The same URI form for a file outside the cache folder must fail with
		// FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse("content://com.dordelix" + own.getPath())));
	}
}
