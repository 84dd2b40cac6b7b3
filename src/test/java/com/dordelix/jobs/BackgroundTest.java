package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.BlogDraft;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.settings.FeedbackActivity;
import com.dordelix.ui.settings.SettingsActivity;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class BackgroundTest extends MainAreaSteps {
	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last broadcast of that action sent so far that matches, or null. */
	private static Intent sent(String action, Predicate<Intent> match) {
		List<Intent> all = app().getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction()) && match.test(all.get(i))) {
				return all.get(i);
			}
		}
		return null;
	}

	private static void drainStartedServices() {
		while (app().getNextStartedService() != null) {
			// the services started while the main screen opened
		}
	}

	// Delayed service start: 6 s after a resume the message service starts, unless the service said it is alive
	@Test
	public void delayedServiceStart() {
		enterMain("delay_user");
		drainStartedServices();
		Intent[] service = new Intent[1];
		waitUntil(() -> (service[0] = app().getNextStartedService()) != null);
		assertEquals(1, service[0].getIntExtra("INTENT_APP_STATUS", 0));
		main.pause().resume();
		drainStartedServices();
		send(new Intent("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT"));
		stayOpen(7000);
		assertNull(app().getNextStartedService());
	}

	// Location at start: 5 s after the main screen opens the location is synced, asking for a nearby refresh
	@Test
	public void locationSentAtStart() {
		User me = enterMain("gps_user");
		waitUntil(() -> sent("BROADCAST_GPS_CITY_GET_FROM_SERVER",
				i -> i.getBooleanExtra("INTENT_IS_UPDATE_NEARBY_DATA", false)) != null);
		assertEquals("-1", me.settings.get("manyou"));
	}

	// Chat tab refresh: after a chat update the chat tab gets its unread dot
	@Test
	public void chatTabRefreshShowsDot() {
		User me = enterMain("dot_user");
		View dot = main.get().getActionBar().getTabAt(2).getCustomView().findViewById(R.id.flashview);
		stayOpen(2000);
		receiveChat(newUser("dot_friend", "secret1"), me, "Are you there?");
		stayOpen(2000);
		assertEquals(View.GONE, dot.getVisibility());
		send(new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK"));
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
	}

	// Receivers on the main screen: show the chat tab, hand the authcode to the socket, home key = background
	@Test
	public void mainScreenReceivers() {
		User me = enterMain("recv_user");
		MainTabActivity activity = main.get();
		send(new Intent("BROADCAST_SHOW_CHAT_TAB"));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		send(new Intent("BROADCAST_REQUEST_AUTHCODE"));
		assertTrue(sent("BROADCAST_RESTART_WBSOCKET", i -> me.authcode.equals(i.getStringExtra("INTENT_AUTHCODE")))
				!= null);
		app().clearBroadcastIntents();
		send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertTrue(sent("BROADCAST_UPDATE_SETTINGS_TO_SERVICE", i -> i.getIntExtra("INTENT_APP_STATUS", -1) == 0)
				!= null);
	}

	// Back to main: every open screen closes, the main screen stays
	@Test
	public void backToMainClosesScreens() {
		enterMain("back_user");
		Activity settings = open(SettingsActivity.class);
		Activity feedback = open(FeedbackActivity.class);
		app().clearBroadcastIntents();
		send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		assertTrue(sent("BROADCAST_UPDATE_SETTINGS_TO_SERVICE", i -> i.getIntExtra("INTENT_APP_STATUS", -1) == 0)
				!= null);
		send(new Intent("BROADCAST_BACKTOMAIN"));
		assertTrue(settings.isFinishing());
		assertTrue(feedback.isFinishing());
		assertFalse(main.get().isFinishing());
	}

	// Resend queued diary posts: a failed post is sent again on the minute
	@Test
	public void queuedDiaryResent() {
		User me = enterMain("queue_user");
		BlogDraft draft = new BlogDraft();
		draft.setData(0, "Written on the train");
		draft.hashKey = me.uid + "1";
		draft.sendStatus = 2;
		draft.time = (int) (System.currentTimeMillis() / 1000);
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.insertRow(db.getWritableDatabase(), "send_queue_data", draft, db.myUid);
		long end = System.currentTimeMillis() + 75000;
		while (me.blogs == 0) {
			assertTrue("not resent", System.currentTimeMillis() < end);
			stayOpen(1000);
		}
		synchronized (server.store) {
			assertEquals("Written on the train", server.diaries.newestFirst().get(0).text);
		}
	}
}
