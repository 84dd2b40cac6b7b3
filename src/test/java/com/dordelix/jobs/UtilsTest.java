/*
 * Three tests drive real app screens: chatting into groups the server does not have, a session the
 * server has already ended, and the big-picture viewer's touch gestures followed by a download
 * that is not a picture. send opens a chat and types into it. touch builds multi-finger
 * MotionEvents from coordinate pairs. values reads a Matrix into its nine entries, so the tests
 * can compare translation and scale before and after a gesture.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.StatusCodeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UtilsTest extends AppTest {
	// Group closed: sending into a public group the server no longer has offers its page; in a discussion the status text shows
	@Test
	public void sendingIntoAClosedGroup() {
		logIn("closed_user", "secret1");
		ChatActivity chat = send(groupChat(599999, 1), "anyone here?");
		String closed = chat.getString(R.string.loadingdialog_group_closed);
		// The reply arrives after send returns, so the test polls until a dialog exists and holds
		// the closed-group text.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && findText(latestDialog(), closed) != null);
		// performClick returns true only when a click listener ran, so this also checks that the
		// button is wired.
		assertTrue(findText(latestDialog(), chat.getString(R.string.loadingdialog_group_closed_view)).performClick());
		// The group page must receive the same gid the chat was opened with.
		assertEquals(599999, started(chat, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0));
		// With gtype 2 the test expects no dialog, only a toast. The expected text is looked up in
		// StatusCodeManager for code 5434, not hard-coded.
		send(groupChat(599998, 2), "still there?");
		assertEquals(StatusCodeManager.getInstance().getErrorMessage("5434"), toast());
	}

	// Status 5001 (the session ended on the server): the app forgets its key and opens the login screen
	@Test
	public void endedSessionLogsOut() {
		User me = logIn("ended_user", "secret1");
		MainTabActivity main = open(MainTabActivity.class);
		// Locking the store keeps the logout from interleaving with a request the server may be
		// handling on another thread.
		synchronized (server.store) {
			server.store.logout(me);
		}
		send(groupChat(599997, 1), "hello?");
		// An empty global key shows that the 5001 handling ran. The next line then checks that the
		// login screen was started from the main tabs.
		waitUntil(() -> DordelixDatabase.getInstance().queryGlobalKey().isEmpty());
		started(main, LoginRegisterActivity.class);
	}

	// Zoom and drag a full-size picture: one finger moves it, two fingers apart scale it about their middle
	@Test
	public void dragAndPinchABigPicture() {
		logIn("zoom_user", "secret1");
		String url = server.store.saveFile(Gifts.picture(0x8844cc, 1), "member.service.example");
		WatchBigImage big = open(WatchBigImage.class, new Intent().putExtra("INTENT_URL", url).putExtra("type", false));
		ImageView picture = big.findViewById(R.id.imageViewPic);
		float[] before = values(picture.getImageMatrix());
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// One finger goes from (100,100) to (130,150), so the translation must grow by 30 and 50.
		touch(picture, MotionEvent.ACTION_MOVE, 130, 150);
		touch(picture, MotionEvent.ACTION_UP, 130, 150);
		float[] moved = values(picture.getImageMatrix());
		assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 50, moved[Matrix.MTRANS_Y], 0.01);
		touch(picture, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger's pointer index (1) is shifted into the action bits. The fingers at
		// 100 and 200 are 100 px apart, with their middle at x=150.
		touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The fingers are now at 50 and 250: 200 px apart, twice the start, and still centred on
		// 150. So both scales must double.
		touch(picture, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		float[] zoomed = values(picture.getImageMatrix());
		assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
		assertEquals(moved[Matrix.MSCALE_Y] * 2, zoomed[Matrix.MSCALE_Y], 0.01);
		// Bytes that are no picture are not kept in the cache once downloaded
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without this, Robolectric decodes any bytes into a bitmap, and the text would pass as a
		// picture.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String bad = server.store.saveFile("not a picture".getBytes(), "member.service.example");
		// A separate activity is built so the first viewer keeps its state.
		ActivityController<WatchBigImage> broken = Robolectric.buildActivity(WatchBigImage.class,
				new Intent().putExtra("INTENT_URL", bad).putExtra("type", false)).setup();
		// The broadcast carrying the bad URL plus "_l" is the sign that this download has
		// finished.
		waitUntil(() -> shadowOf(big.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> (bad + "_l").equals(i.getStringExtra("INTENT_IMAGE_URL"))));
		broken.pause().stop().destroy();
		// The cache path is keyed by the same URL plus "_l".
		assertFalse(new File(ImageFileCache.getCachePath(bad + "_l")).exists());
	}

	private static Intent groupChat(int gid, int gtype) {
		return new Intent().putExtra("INTENT_GID", gid).putExtra("INTENT_GTYPE", gtype).putExtra("INTENT_USERNAME",
				"Old club");
	}

	/** Opens the chat and sends the text from its input bar. */
	private static ChatActivity send(Intent chat, String text) {
		ChatActivity activity = open(ChatActivity.class, chat);
		type(root(activity), R.id.message, text);
		click(root(activity), R.id.btn_send_text);
		return activity;
	}

	private static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static float[] values(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v;
	}

	/** A touch with one or two fingers at (x, y) pairs. */
	private static void touch(View view, int action, float... xy) {
		// Each pair is one finger: four values give two pointers. A lone trailing value is dropped
		// by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Ids run 0..n-1, so each pointer's index equals its id.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Pressure and size are 1 and the rest are 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// After dispatch the event is no longer needed, so it goes back to the pool.
		event.recycle();
	}
}
