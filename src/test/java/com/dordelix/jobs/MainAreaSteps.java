package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dordelix.model.ChatMessage;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the main-screen and settings tests: the main screen of a logged-in user, and calls as another user. */
public abstract class MainAreaSteps extends AppTest {
	private final List<ActivityController<MainTabActivity>> mains = new ArrayList<ActivityController<MainTabActivity>>();
	/** The main screen that enterMain opened. */
	protected ActivityController<MainTabActivity> main;

	/** Opens the main screen; it is closed after the test, which ends its background threads. */
	protected MainTabActivity openMain() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		mains.add(controller);
		return controller.get();
	}

	/** Logs a new user in and opens the main screen, as the user reaches every other screen. */
	protected User enterMain(String name) {
		User user = logIn(name, "secret1");
		openMain();
		main = mains.get(mains.size() - 1);
		return user;
	}

	@After
	public void closeMain() {
		// As the message service does when it runs: its answer ends the threads waiting to start it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT"));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = mains.size() - 1; i >= 0; i--) {
			mains.get(i).pause().stop().destroy();
		}
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A call to the server stand-in as the given user (logged in there if needed), as another device would make it. */
	protected String post(User user, String app, String act, String... keyValues) throws IOException {
		return callServer(user, "app=" + app + "&act=" + act, form(keyValues));
	}

	/** A private chat message from another user, stored as the message service stores one that arrives. */
	protected static void receiveChat(User from, User to, String text) {
		ChatMessage m = new ChatMessage();
		m.mid = String.valueOf(System.nanoTime());
		m.fromUid = from.uid;
		m.toUid = to.uid;
		m.message = text;
		m.name = from.username;
		m.uname = from.username;
		m.time = (int) (System.currentTimeMillis() / 1000);
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.saveChatMessageRecent(db.getWritableDatabase(), m, to.uid);
	}

	protected static int chatRows() {
		DordelixDatabase db = DordelixDatabase.getInstance();
		return db.queryFirstIntNow("select count(*) from chat_msg where owner = " + db.getOwnerUidNow());
	}

	/** Idles the main looper for the given time, as the screen stays open. */
	protected static void stayOpen(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps list row i (header rows not counted) as the user would. */
	protected static void tapRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position)));
	}
}
