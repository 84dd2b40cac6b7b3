/*
 * Drives the settings screens as a user would and checks the result of each step. Each test enters
 * the app with its own username, opens a screen, clicks its views, and then checks the toast
 * shown, the intent started, or the state left in the server's store and on the device. The cache
 * and chat-history clears share one confirm label and one success toast. The about screen's rows
 * are checked by the intents they start. The agreement page is checked through its WebView and
 * cookie store, and feedback is checked by what the server keeps.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.SplashActivity;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.ui.settings.DordelixAgreementActivity;
import com.dordelix.ui.settings.FeedbackActivity;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsToolsTest extends MainAreaSteps {
	// Clear the image cache after its confirm dialog
	@Test
	public void clearImageCache() throws Exception {
		enterMain("cache_user");
		// The picture-cache file gives the clear action something real to delete, so the final
		// check tests deletion and not just the toast.
		File cached = new File(CommonUtils.cacheDir, "picture_s");
		// The parent directories are created first, because Files.write throws if the cache
		// directory does not yet exist.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		Activity settings = open(SettingsActivity.class);
		click(root(settings), R.id.layoutClearCache);
		// The confirm dialog's button is found by its label text, which is the same string for
		// both clear actions.
		clickInDialog(settings.getString(R.string.settings_clear_cache_confirm));
		assertEquals(settings.getString(R.string.settings_clear_cache_ok), toast());
		assertFalse(cached.exists());
	}

	// Clear the chat history after its confirm dialog
	@Test
	public void clearChatHistory() {
		User me = enterMain("history_user");
		// A message received from a new friend puts at least one row into the chat table, so the
		// count of zero at the end proves the clear removed it.
		receiveChat(newUser("history_friend", "secret1"), me, "Hello there");
		Activity settings = open(SettingsActivity.class);
		click(root(settings), R.id.layoutClearChatHistory);
		clickInDialog(settings.getString(R.string.settings_clear_cache_confirm));
		assertEquals(settings.getString(R.string.settings_clear_cache_ok), toast());
		assertEquals(0, chatRows());
	}

	// About: version label, manual version check, feedback, rating, about and policy pages
	@Test
	public void aboutScreen() {
		enterMain("about_user");
		// The splash screen is opened only so that the registration policy link gets stored. The
		// wait makes sure it is present, because the last check compares the policy page's URL
		// with this stored value.
		open(SplashActivity.class);
		waitUntil(() -> !AppSettings.getInstance().getValue("REGPOLICY").isEmpty());
		Activity settings = open(SettingsActivity.class);
		click(root(settings), R.id.layoutAbout);
		// The intent the settings screen launched is reused to open the about page, so the page
		// gets the extras the app gives it.
		Activity about = open(AboutActivity.class, started(settings, AboutActivity.class));
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textView2)).getText().toString());
		click(root(about), R.id.about_layoutnewversion);
		// The manual version check answers with the up-to-date toast.
		assertEquals(about.getString(R.string.newversion_already_new), toast());
		click(root(about), R.id.RelativeLayout01);
		started(about, FeedbackActivity.class);
		click(root(about), R.id.RelativeLayout02);
		// The rating row starts an intent with no target class, so it is found without a class and
		// checked only by its market URI.
		assertEquals("market://details?id=com.dordelix", started(about).getDataString());
		click(root(about), R.id.about_layout3);
		Intent page = started(about, DordelixAgreementActivity.class);
		assertEquals("http://www.app-info.example/public/about.php", page.getStringExtra("INTENT_URL"));
		// The same agreement activity serves two pages: type 1 is the about page, and type 2 below
		// is the policy page.
		assertEquals(1, page.getIntExtra("type", 0));
		click(root(about), R.id.about_textView3);
		page = started(about, DordelixAgreementActivity.class);
		assertEquals(AppSettings.getInstance().getValue("REGPOLICY"), page.getStringExtra("INTENT_URL"));
		assertEquals(2, page.getIntExtra("type", 0));
	}

	// Read the agreement page: title, page loaded with the authcode cookie, loading dialog until it finishes
	@Test
	public void readAgreementPage() {
		User me = enterMain("agree_user");
		String url = "http://member.service.example/index.php?act=policy&type=reg";
		// Type 2 matches what the about screen sends for the policy page.
		Intent intent = new Intent().putExtra("INTENT_URL", url).putExtra("type", 2);
		Activity page = open(DordelixAgreementActivity.class, intent.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), DordelixAgreementActivity.class));
		assertEquals(page.getString(R.string.dordelix_agreement), page.getActionBar().getTitle().toString());
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The cookie for the page's URL carries the logged-in user's authcode, so the page is
		// requested as that user.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("authcode=" + me.authcode));
		// The loading dialog is up while the page loads. Calling onPageFinished by hand through
		// the WebView's client then stands for the load finishing, and the dialog must close.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// Send feedback
	@Test
	public void sendFeedback() {
		enterMain("feedback_user");
		Activity feedback = open(FeedbackActivity.class);
		type(root(feedback), R.id.editText1, "The map is great");
		click(root(feedback), R.id.button1);
		assertEquals(feedback.getString(R.string.feedback_ok), toast());
		assertEquals("", ((TextView) feedback.findViewById(R.id.editText1)).getText().toString());
		// The server's feedback list is read while holding server.store's lock, as every server
		// read in these tests does.
		synchronized (server.store) {
			// The newest feedback entry is the last one in the list, and index 2 holds the text
			// that was sent.
			String[] last = server.profiles.feedback.get(server.profiles.feedback.size() - 1);
			assertEquals("The map is great", last[2]);
		}
	}

	// Feedback checks: blank text is refused with one toast per 3 s, and nothing is sent
	@Test
	public void blankFeedbackRefused() {
		Activity feedback = open(FeedbackActivity.class);
		int sent;
		synchronized (server.store) {
			// The count is taken before typing, so the final comparison shows that neither click
			// added a record.
			sent = server.profiles.feedback.size();
		}
		// Text made only of spaces counts as blank.
		type(root(feedback), R.id.editText1, "   ");
		click(root(feedback), R.id.button1);
		assertEquals(feedback.getString(R.string.feedback_empty), toast());
		click(root(feedback), R.id.button1);
		// Idling the main looper runs any pending tasks, so a late toast from the second click
		// would appear before the null check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No new toast shows that a second blank send, right after the first, is refused silently
		// within the 3 s window.
		assertNull(ShadowToast.getLatestToast());
		synchronized (server.store) {
			assertEquals(sent, server.profiles.feedback.size());
		}
	}
}
