/*
 * Tests the app's own views on real screens: the crop view's frame sizes and gestures,
 * pull-to-refresh with paging on the favourites list, and tapping a chat link that nothing can
 * open. Gestures are single-finger MotionEvents timed as offsets from one fixed start, so the
 * tests control how far apart the taps are. drag sends the moves and the lift in separate calls,
 * so the pull label can be read while the finger is still down. cropView sets the app's imageType
 * before opening ImageCrop and draws the view once off-screen before any crop is taken.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.ui.myinfo.ImageCrop;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WidgetsTest extends ViewsBase {
	// Crop a face or background: square frame for a face, wide for a background; drag and double-tap move the picture
	@Test
	public void cropFrameAndGestures() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
		Files.write(photo.toPath(), Gifts.picture(0x3366cc, 0));
		TouchImageView face = cropView(photo, 0);
		Bitmap square = face.getCroppedBitmap();
		// A face frame is square, 70% of the shorter side. A 480x700 view gives 336.
		int side = (int) (Math.min(face.getWidth(), face.getHeight()) * 0.7f);
		assertEquals(side, square.getWidth());
		assertEquals(side, square.getHeight());

		float[] before = matrix(face);
		// The drag is timed at 0, 50 and 60 ms.
		touch(face, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(face, MotionEvent.ACTION_MOVE, 130, 150, 50);
		touch(face, MotionEvent.ACTION_UP, 130, 150, 60);
		float[] dragged = matrix(face);
		assertEquals(before[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 50, dragged[Matrix.MTRANS_Y], 0.01f);
		// These taps start at 1000 ms, far from the drag's lift, so they pair only with each
		// other. Their downs are 150 ms apart, inside the usual 300 ms double-tap window.
		touch(face, MotionEvent.ACTION_DOWN, 200, 200, 1000);
		touch(face, MotionEvent.ACTION_UP, 200, 200, 1050);
		touch(face, MotionEvent.ACTION_DOWN, 200, 200, 1150);
		touch(face, MotionEvent.ACTION_UP, 200, 200, 1200);
		// The zoom animates, so the looper is advanced 20 ms at a time, up to 2 s, until the scale
		// changes.
		for (int i = 0; i < 100 && matrix(face)[Matrix.MSCALE_X] == dragged[Matrix.MSCALE_X]; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertNotEquals(dragged[Matrix.MSCALE_X], matrix(face)[Matrix.MSCALE_X], 0.001f);

		TouchImageView background = cropView(photo, 1);
		Bitmap wide = background.getCroppedBitmap();
		// A background frame is 90% of the shorter side wide and 40% of that tall. 480 gives 432
		// by 172, as (int) drops the .8.
		int width = (int) (Math.min(background.getWidth(), background.getHeight()) * 0.9f);
		assertEquals(width, wide.getWidth());
		assertEquals((int) (width * 0.4f), wide.getHeight());
	}

	// Pull to refresh and load more: pulling the favourites down reloads them, pulling up at the end asks for more
	@Test
	public void pullToRefreshAndLoadMore() throws Exception {
		User me = logIn("vpull_me", "secret1");
		User author = newUser("vpull_author", "secret1");
		as(me, "blog", "favorblog", "bid", diary(author, "first"));
		MyFavActivity favs = open(MyFavActivity.class);
		ListView list = favs.findViewById(R.id.fav_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// The second favourite is added after the list has loaded, so only a refresh can show it.
		as(me, "blog", "favorblog", "bid", diary(author, "second"));
		PulltoRefreshView pull = favs.findViewById(R.id.main_pull_refresh_view);
		TextView label = pull.findViewById(R.id.pull_to_refresh_text);
		// Scrolling to the first row puts the list at its top, where a downward pull starts a
		// refresh.
		row(list, 0);
		// A 300 px pull with the finger still down must switch the label to release.
		drag(pull, 100, 400, false);
		assertEquals(favs.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
		// With up set, only the lift at y1 is sent and y0 is ignored.
		drag(pull, 400, 400, true);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(favs.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());

		// Scrolling to the last row lets an upward pull reach the end of the list.
		row(list, 1);
		drag(pull, 400, 100, false);
		drag(pull, 100, 100, true);
		// Only two favourites exist, so asking for more must report that there are none.
		assertEquals(favs.getString(R.string.toast_no_more), toast());
	}

	// Link with no app to open it: tapping a link in a chat message says so
	@Test
	public void chatLinkWithNoApp() {
		User me = logIn("vlink_me", "secret1");
		User friend = newUser("vlink_friend", "secret1");
		ChatMessage m = new ChatMessage();
		m.message = "look http://www.sampleapp.example/page";
		m.fromUid = me.uid;
		m.toUid = friend.uid;
		// The message is saved as sent by me, so it shows in my own bubble, textViewMyContent.
		DordelixDatabase.getInstance().saveChatMessageSend(m);
		ChatActivity chat = open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("INTENT_TO_UID", friend.uid).putExtra("INTENT_USERNAME", friend.username));
		// With this set, Robolectric throws ActivityNotFoundException when no activity resolves a
		// started intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TextView text = row(chat.findViewById(R.id.list), 0).findViewById(R.id.textViewMyContent);
		waitUntil(() -> text.getLayout() != null);
		Layout layout = text.getLayout();
		// The touch lands on the first letter of "sampleapp" inside the link. x adds the padding
		// to the layout offset, and y sits 2 px below that line's top.
		int at = text.getText().toString().indexOf("sampleapp");
		float x = layout.getPrimaryHorizontal(at) + text.getTotalPaddingLeft();
		float y = layout.getLineTop(layout.getLineForOffset(at)) + text.getTotalPaddingTop() + 2;
		touch(text, MotionEvent.ACTION_DOWN, x, y, 0);
		touch(text, MotionEvent.ACTION_UP, x, y, 50);
		assertEquals(chat.getString(R.string.activity_not_found_info), toast());
	}

	/** The crop screen for the photo, for a face (0) or a background (1), with its frame drawn. */
	private static TouchImageView cropView(File photo, int imageType) {
		((MyApp) RuntimeEnvironment.getApplication()).imageType = imageType;
		ImageCrop crop = open(ImageCrop.class, new Intent(RuntimeEnvironment.getApplication(), ImageCrop.class)
				.putExtra("file_path", photo.getPath()));
		TouchImageView image = crop.findViewById(R.id.image);
		waitUntil(() -> image.getWidth() > 0);
		// The view is drawn once into an off-screen bitmap before it is returned.
		image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
		return image;
	}

	private static float[] matrix(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * This is fixed when the class loads. Every event uses it as its down time and adds its own
	 * offset.
	 */
	private static long start = SystemClock.uptimeMillis();

	private static void touch(View view, int action, float x, float y, long at) {
		// Builds an event with no modifier keys held.
		MotionEvent event = MotionEvent.obtain(start, start + at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger from y0 to y1 on the pull view, lifted at the end when up. */
	private static void drag(PulltoRefreshView pull, int y0, int y1, boolean up) {
		if (!up) {
			touch(pull, MotionEvent.ACTION_DOWN, 100, y0, 0);
			// Ten even steps at 10 ms apart. 100 to 400 gives 130, 160 ... 400, done by 100 ms.
			for (int i = 1; i <= 10; i++) {
				touch(pull, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 10 * i);
			}
		} else {
			// The lift comes at 200 ms, after every move.
			touch(pull, MotionEvent.ACTION_UP, 100, y1, 200);
		}
	}
}
