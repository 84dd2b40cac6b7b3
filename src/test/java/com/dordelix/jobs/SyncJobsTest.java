/*
 * Checks background jobs against the server and local storage. After login, the account sync
 * writes relations into the contacts table as type bits, fills the blacklist and nickname tables,
 * stores the user's settings, and saves the socket's address, heartbeat, group limit and share
 * text into AppSettings. A forced logout files a crash report, and the server's reply empties the
 * kept crash text. The image queue downloads a face picture once, then serves the same Bitmap from
 * ImageFileCache.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.ImageFileCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncJobsTest extends ServiceTestBase {
	// Full account sync after login: lists, groups, blacklist, nicknames, privacy and the socket's address
	@Test
	public void loginSyncsTheWholeAccount() throws Exception {
		// Each of these users plays one relation to sync_user: friend, fan, followed star, and
		// blacklisted foe.
		User me = newUser("sync_user", "secret1");
		User friend = newUser("sync_friend", "secret1");
		User fan = newUser("sync_fan", "secret1");
		User star = newUser("sync_star", "secret1");
		User foe = newUser("sync_foe", "secret1");
		// The friendship and the temp-chat setting are written straight into the store under its
		// lock. The other relations go through the same server calls the app uses.
		synchronized (server.store) {
			server.contacts.befriend(me.uid, friend.uid);
			me.settings.put("fw_temp_chat", "3");
		}
		call(fan, "app=contact&act=dofollow", "touid", "" + me.uid);
		call(me, "app=contact&act=dofollow", "touid", "" + star.uid);
		call(me, "app=contact&act=doblack", "touid", "" + foe.uid);
		call(me, "app=contact&act=setnkname", "touid", "" + friend.uid, "nickname", "Buddy");
		// sync_user is a member of a group owned by a separate user, so the group row is keyed by
		// gid rather than by uid.
		int gid = groupOf(newUser("sync_owner", "secret1"), "Sync club", me);
		open(MainTabActivity.class);
		logIn(me);
		// The sync finishes in the background, so the test waits for the nickname row before it
		// reads the other tables.
		waitUntil(() -> query("select nickname from nickname where uid = " + friend.uid).equals("Buddy"));
		// The contacts type is a bit mask: 1 friend, 2 fan, 4 followed, 8 group. A row for a user
		// who is both friend and fan would hold 3, and type & 1 still gives "1".
		assertEquals("1", query("select type & 1 from contacts where uid = " + friend.uid));
		assertEquals("2", query("select type & 2 from contacts where uid = " + fan.uid));
		assertEquals("4", query("select type & 4 from contacts where uid = " + star.uid));
		assertEquals("8", query("select type & 8 from contacts where gid = " + gid));
		// A blacklist row's type is 64 as a whole value, not as one bit of a larger mask.
		assertEquals("64", query("select type from black_list where uid = " + foe.uid));
		UserSetting setting = DordelixDatabase.getInstance().findUserSettingByOwner(me.uid);
		// The "3" kept in the server's settings map arrives as the int 3 in the local UserSetting.
		assertEquals(3, setting.fwTempChat);
		AppSettings settings = AppSettings.getInstance();
		assertEquals(server.profiles.wshost, settings.getValue("KEY_WB_BASE_URL"));
		// The server's heartbeat is in seconds and is stored in milliseconds, so 30 would become
		// 30000.
		assertEquals(server.profiles.heartbeat * 1000L, settings.getLong("KEY_WB_HEARTBEAT_MS"));
		assertEquals(server.profiles.pnums, settings.getIntValue("KEY_CREATE_PRIVATE_GROUP_COUNT"));
		assertTrue(settings.getValue("SHARE_TO_OTHER_APP_MSG").contains("sync_user"));
	}

	// Crash report: a forced logout reports "uid|socket|time" with the device and version; the 50000 reply clears the kept crash text
	@Test
	public void forcedLogoutIsReported() throws Exception {
		connect("report_user");
		// The authcode from this first connection is the socket value the report must carry, so it
		// is read before the second login.
		String socket = me.authcode;
		// A kept crash text is stored so there is something for the 50000 reply to clear.
		AppSettings.getInstance().saveValue("KEY_EXCEPTION", "java.lang.IllegalStateException: boom");
		logInElsewhere("report_user", "secret1");
		// The empty key is the sign that the server's reply has been handled.
		waitUntil(() -> AppSettings.getInstance().getValue("KEY_EXCEPTION").isEmpty());
		String[] report = null;
		synchronized (server.store) {
			// Every report is scanned and the last one starting with "uid|" is kept, since the
			// list can hold reports from other users.
			for (String[] r : server.profiles.bugReports) {
				if (r[2].startsWith(me.uid + "|")) {
					report = r;
				}
			}
		}
		assertTrue(report[2].contains(socket));
		// Field 0 holds the device and field 1 holds the version name.
		assertNotEquals("", report[0]);
		assertEquals(AboutActivity.getVersionName(main), report[1]);
	}

	// Image download queue: my picture in the user popup is fetched, then shown from the cache
	@Test
	public void pictureIsDownloadedOnceThenCached() {
		User me = newUser("picture_user", "secret1");
		byte[] face = Gifts.picture(0x22aa44, 0);
		synchronized (server.store) {
			// The file store's returned value becomes the user's face, which the login then hands
			// to the app as KEY_FACE.
			me.face = server.store.saveFile(face, "member.service.example");
		}
		logIn(me);
		MainTabActivity main = open(MainTabActivity.class);
		// The cache is keyed by the face value with "_s" appended, so the test reads the entry
		// under that key.
		String url = AppSettings.getInstance().getValue("KEY_FACE") + "_s";
		// Opening the "more" menu shows the user popup, and showing it queues the face download.
		assertTrue(shadowOf(main).clickMenuItem(R.id.more));
		waitUntil(() -> ImageFileCache.getCachedBitmap(url) != null);
		Bitmap cached = ImageFileCache.getCachedBitmap(url);
		assertTrue(shadowOf(main).clickMenuItem(R.id.more));
		ImageView icon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.imageViewUserIcon);
		// The popup's icon holds the very same Bitmap instance the cache held, so the second
		// opening was served from the cache rather than by a second download.
		assertSame(cached, ((BitmapDrawable) icon.getDrawable()).getBitmap());
	}
}
