/*
 * Robolectric tests of starting and leaving the app: the splash screen's settings load and its
 * cached picture, logging out from settings, a logout forced by the server over the websocket, and
 * the double-back exit. Tests use the inherited test server, log in with logIn before screens that
 * need a user, and poll background work with waitUntil.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.SplashActivity;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.utils.ImageFileCache;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainTabTest extends AppTest {
	// Start: the splash loads the global settings and the logged-in user's globals, then opens the main tabs
	@Test
	public void splashLoadsSettingsThenOpensMainTabs() {
		logIn("start_user", "secret1");
		AppSettings settings = AppSettings.getInstance();
		// Waits for the login's own fetch to fill KEY_WB_BASE_URL and then clears it, so the value
		// checked after the splash can only come from the splash's load.
		waitUntil(() -> !settings.getValue("KEY_WB_BASE_URL").isEmpty());
		settings.saveValue("KEY_WB_BASE_URL", "");
		Activity splash = open(SplashActivity.class);
		started(splash, MainTabActivity.class);
		// After the splash, KEY_WB_BASE_URL must equal the server profile's wshost, and REGPOLICY
		// must hold a value starting with http.
		assertEquals(server.profiles.wshost, settings.getValue("KEY_WB_BASE_URL"));
		assertTrue(settings.getValue("REGPOLICY").startsWith("http"));
	}

	// Splash picture: one set on the server is downloaded at the start and shown at the next start
	@Test
	public void splashPictureShownNextStart() {
		// External storage is reported as mounted so that the image cache can write the picture to
		// disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picture is stored on the test server and set as the splash profile; the first splash
		// only downloads it, and the wait holds until it is on disk.
		String url = server.store.saveFile(Gifts.picture(0x40a040, 1), "member.service.example");
		server.profiles.splash = url;
		open(SplashActivity.class);
		waitUntil(() -> ImageFileCache.isCachedOnDisk(url));
		// On the second start the splash shows the picture. assertSame compares identity, so the
		// drawable must hold the very bitmap held by the cache, not a fresh decode.
		ImageView shown = open(SplashActivity.class).findViewById(R.id.splash_image);
		server.profiles.splash = "";
		assertSame(ImageFileCache.getCachedBitmap(url), ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	// Log out from settings
	@Test
	public void logOutFromSettings() {
		logIn("logout_user", "secret1");
		open(MainTabActivity.class);
		Activity settings = open(SettingsActivity.class);
		click(root(settings), R.id.settings_logout);
		started(settings, LoginRegisterActivity.class);
		// Logging out also empties the global key stored in the database.
		assertEquals("", DordelixDatabase.getInstance().queryGlobalKey());
	}

	// Forced logout sent on the websocket when the user logs in elsewhere; the prompt stays while the main screen's
	// lists load (the nearby list, reloaded logged out, ends empty) until one of its buttons is pressed
	@Test
	public void forcedLogoutFromTheSocket() throws Exception {
		User user = logIn("kicked_user", "secret1");
		// The two points are 0.001 degree apart, close enough that the nearby list is expected to
		// hold exactly this neighbour.
		user.lat = 30.0;
		user.lng = 120.0;
		User neighbour = newUser("kicked_neighbour", "secret1");
		neighbour.lat = 30.001;
		neighbour.lng = 120.001;
		MainTabActivity main = open(MainTabActivity.class);
		ListView nearby = main.fragments[1].getView().findViewById(R.id.list);
		waitUntil(() -> nearby.getAdapter().getCount() == 1);
		ServiceController<GetMsgService> service = startMessageService(main);
		// Waits until the socket server holds an open connection whose resource ends with this
		// user's authcode, meaning the service has connected as this user, before the second
		// login.
		waitUntil(() -> server.sockets.getConnections().stream()
				.anyMatch(c -> c.isOpen() && c.getResourceDescriptor().endsWith(user.authcode)));
		// A second login to the same account makes the server push the forced logout, and the
		// client then clears its global key.
		logInElsewhere("kicked_user", "secret1");
		waitUntil(() -> DordelixDatabase.getInstance().queryGlobalKey().isEmpty());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(findText(prompt.getWindow().getDecorView(), main.getString(R.string.logout_inform_msg)));
		// The nearby list reloads logged out and ends empty, yet the prompt is still showing
		// afterwards, so the reload does not dismiss it.
		waitUntil(() -> nearby.getAdapter().getCount() == 0);
		assertTrue(prompt.isShowing());
		clickInDialog(main.getString(R.string.logout_inform_cancel));
		assertFalse(prompt.isShowing());
		// Destroying the controller stops the message service started for this test.
		service.destroy();
	}

	// Leave the main screen with back twice
	@Test
	public void backTwiceLeaves() {
		MainTabActivity main = open(MainTabActivity.class);
		// The first back only shows the exit_confirm_info toast and the activity keeps running; a
		// second back sent right after finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_confirm_info), toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
