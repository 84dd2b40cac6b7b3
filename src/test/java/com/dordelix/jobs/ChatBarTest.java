package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SelectLocationActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.view.SeeBigPicActivity;
import com.dordelix.view.widget.ChatBtnWidget;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class ChatBarTest extends ViewsBase {
	/**
	 * Replaced by each call of chat(), so a test that logs in as the friend later still uses the
	 * pair from its own chat.
	 */
	private User me;
	private User friend;

	// Type and send text with emoticons: insert, name on long-press, backspace key, send
	@Test
	public void typeAndSendWithEmoticons() throws Exception {
		ChatActivity chat = chat("vbar_text");
		View bar = root(chat);
		EditText input = bar.findViewById(R.id.message);
		click(bar, R.id.btn_switch_exp_text);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.emotion_list).getVisibility());
		View page = bar.findViewById(R.id.layoutEmotion0);
		assertTrue(page.findViewById(0).performClick());
		assertTrue(page.findViewById(1).performClick());
		assertEquals("[0_grinning][1_smile]", input.getText().toString());
		assertTrue(page.findViewById(1).performLongClick());
		assertEquals("smile", toast());
		// The delete cell removes the code before the cursor, so the cursor is put at the end
		// first: "[0_grinning][1_smile]" becomes "[0_grinning]".
		input.setSelection(input.length());
		assertTrue(page.findViewById(14).performClick());
		assertEquals("[0_grinning]", input.getText().toString());
		// The outer spaces are not in the content that the server is expected to receive, so the
		// later wait also proves that the text is trimmed before sending.
		input.setText(" hi [0_grinning] ");
		Button send = bar.findViewById(R.id.btn_send_text);
		assertTrue(send.isEnabled());
		assertTrue(send.performClick());
		// Each pass of the wait makes a fresh chat&act=get request as the friend until the text
		// message appears.
		waitUntil(() -> received().contains("\"type\":0,\"content\":\"hi [0_grinning]\""));
		assertEquals("", input.getText().toString());
	}

	// Send a gallery picture: more menu, picture, the picked photo previewed, confirmed and sent
	@Test
	public void sendGalleryPicture() throws Exception {
		File folder = photoFolder("Gallery", 1);
		ChatActivity chat = chat("vbar_gallery");
		click(root(chat), R.id.btn_send_resource);
		assertEquals(View.VISIBLE, root(chat).findViewById(R.id.chat_widget_more_id).getVisibility());
		click(root(chat), R.id.buttonMorePic);
		Intent pick = started(chat);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked item is row 0 of the external images provider. The check on the viewer's
		// result below expects its file to lie in the folder set up above.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0")));
		Intent preview = started(chat, SeeBigPicActivity.class);
		assertEquals(4, preview.getIntExtra("INTENT_TYPE", 0));
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class, preview);
		click(root(viewer), R.id.buttonOK);
		assertTrue(shadowOf(viewer).getResultIntent().getStringExtra("INTENT_URL").startsWith(folder.getPath()));
		// The viewer was built on its own, so its result is passed to the chat by hand, as the
		// system would do.
		shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		waitUntil(() -> received().contains("\"type\":1,\"content\":\"http://"));
	}

	// Send a picture in its original size: ticked in the preview; in the friend's viewer it has its "original" button
	@Test
	public void sendOriginalSizePicture() throws Exception {
		photoFolder("Original", 1);
		ChatActivity chat = chat("vbar_original");
		click(root(chat), R.id.btn_send_resource);
		click(root(chat), R.id.buttonMorePic);
		Intent pick = started(chat);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0")));
		Intent preview = started(chat, SeeBigPicActivity.class);
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class, preview);
		click(root(viewer), R.id.textView1);
		click(root(viewer), R.id.buttonOK);
		shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		waitUntil(() -> received().contains("\"type\":1,\"content\":\"http://"));
		// The friend's phone holds none of the copies that the send kept on mine (this test runs both on one).
		ImageFileCache.deleteCachedFile(received().replaceAll(".*\"content\":\"([^\"]+)\".*", "$1") + "_ll");
		// From here the app runs as the friend: the picture must reach the friend's local chat_msg
		// table through the message service started for this login.
		logIn(friend);
		ServiceController<GetMsgService> service = startMessageService(open(MainTabActivity.class));
		// Exactly one picture row (type 1) owned by the friend shows that the message arrived
		// once.
		waitUntil(() -> DordelixDatabase.getInstance().queryFirstIntNow("select count(*) from chat_msg where type = 1"
				+ " and owner = " + friend.uid) == 1);
		ChatActivity theirs = open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("INTENT_TO_UID", me.uid).putExtra("INTENT_USERNAME", me.username));
		// Row 0 is the only message in the friend's conversation. Clicking the other party's
		// picture starts the viewer, which is then built from that intent.
		click(row(theirs.findViewById(R.id.list), 0), R.id.imageViewOtherPic);
		viewer = open(SeeBigPicActivity.class, started(theirs, SeeBigPicActivity.class));
		assertEquals(View.VISIBLE, root(viewer).findViewById(R.id.layoutSeeLargeBmp).getVisibility());
		service.destroy();
	}

	// Send a camera photo: more menu, camera into DCIM/IMG_yyyyMMdd_HHmmss.jpg, the shot is sent (a small one, whose JPEG
	// stays above twice its file size even at quality 0)
	@Test
	public void sendCameraPhoto() throws Exception {
		ChatActivity chat = chat("vbar_camera");
		click(root(chat), R.id.btn_send_resource);
		click(root(chat), R.id.ButtonMoreCamera);
		Intent camera = started(chat);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra("output");
		assertTrue(output.getPath(), output.getPath().matches(".*/DCIM/IMG_\\d{8}_\\d{6}\\.jpg"));
		// No camera app runs, so the test writes the shot to the path the chat asked for. The
		// result carries no data; the chat has to read the file at that path.
		new File(output.getPath()).getParentFile().mkdirs();
		Files.write(new File(output.getPath()).toPath(), Gifts.picture(0x10a010, 1));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> received().contains("\"type\":1,\"content\":\"http://"));
	}

	// Send a contact card: more menu, friends, the chosen contact goes as type 4 "u|uid"
	@Test
	public void sendContactCard() throws Exception {
		ChatActivity chat = chat("vbar_card");
		User card = newUser("vbar_card_who", "secret1");
		click(root(chat), R.id.btn_send_resource);
		click(root(chat), R.id.ButtonMoreFriends);
		Intent suggest = started(chat, SuggestActivity.class);
		assertEquals(1, suggest.getIntExtra("INTENT_INTEGER", 0));
		Contact contact = new Contact();
		contact.userId = card.uid;
		contact.userName = card.username;
		contact.flags = 1;
		// The chosen contact comes back as a Contact in INTENT_OBJ, as SuggestActivity would
		// return it.
		shadowOf(chat).receiveResult(suggest, Activity.RESULT_OK, new Intent().putExtra("INTENT_OBJ", contact));
		waitUntil(() -> received().contains("\"type\":4,\"content\":\"u|" + card.uid + "\""));
	}

	// Open the gift dialog from the more menu
	@Test
	public void openGiftDialog() throws Exception {
		ChatActivity chat = chat("vbar_gift");
		click(root(chat), R.id.btn_send_resource);
		click(root(chat), R.id.ButtonMoreGift);
		// Only a dialog that is showing and holds the gift title counts, because the shown-dialogs
		// list can also hold other dialogs.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& findText(d.getWindow().getDecorView(), chat.getString(R.string.tadiary_gift)) != null));
	}

	// Comment bar in hot detail: no voice, plus or picture buttons, the comment hint, a comment sent
	@Test
	public void hotCommentBar() throws Exception {
		logIn("vbar_hot", "secret1");
		User author = newUser("vbar_hot_author", "secret1");
		// A like by another user and the author's hot&act=home request come before the diary's hid
		// is read. The detail screen is opened with that hid.
		int bid = diary(author, "hot words");
		as(newUser("vbar_hot_fan", "secret1"), "blog", "dolike", "bid", bid);
		as(author, "hot", "home");
		int hid;
		synchronized (server.store) {
			hid = server.diaries.diary(bid).hid;
		}
		HotDetailActivity hot = open(HotDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotDetailActivity.class).putExtra("INTENT_ID", "" + hid));
		View bar = hot.findViewById(R.id.bottom_bar);
		// In this screen the bar hides the voice, both plus buttons and the picture button.
		for (int id : new int[] { R.id.btn_audio, R.id.btn_send_resource, R.id.btn_send_resource2, R.id.buttonMorePic }) {
			assertEquals(View.GONE, bar.findViewById(id).getVisibility());
		}
		EditText input = bar.findViewById(R.id.message);
		assertEquals(hot.getString(R.string.comment_hot), input.getHint().toString());
		input.setText("nice one");
		click(bar, R.id.btn_send_text);
		// Server threads change the replies, so the count is read under the store's lock.
		waitUntil(() -> {
			synchronized (server.store) {
				return server.diaries.diary(bid).replies.size() == 1;
			}
		});
		assertEquals(View.GONE, bar.findViewById(R.id.btn_send_resource).getVisibility());
	}

	// Chat bar checks: blank text cannot be sent, emoticons stop at 1000 characters, the location picker says when no
	// place is known, a 0-second recording is refused
	@Test
	public void chatBarChecks() throws Exception {
		ChatActivity chat = chat("vbar_checks");
		View bar = root(chat);
		EditText input = bar.findViewById(R.id.message);
		Button send = bar.findViewById(R.id.btn_send_text);
		input.setText("   ");
		assertFalse(send.isEnabled());
		// The emoticon code "[0_grinning]" has 12 characters: 990 + 12 = 1002 would pass 1000, so
		// the click must leave the length at 990.
		input.setText("x".repeat(990));
		input.setSelection(990);
		click(bar, R.id.btn_switch_exp_text);
		assertTrue(bar.findViewById(R.id.layoutEmotion0).findViewById(0).performClick());
		assertEquals(990, input.length());
		// Nothing in the test sets a location, so the picker must show its "unknown" text.
		click(bar, R.id.ButtonMoreLocation);
		View picker = root(open(SelectLocationActivity.class, started(chat, SelectLocationActivity.class)));
		assertEquals(View.VISIBLE, findText(picker, chat.getString(R.string.location_unkown)).getVisibility());

		click(bar, R.id.btn_audio);
		ChatBtnWidget widget = chat.findViewById(R.id.bottom_bar);
		View record = bar.findViewById(R.id.btn_record);
		// Until layout has run the button has no size, and its centre could not be computed.
		waitUntil(() -> record.getWidth() > 0);
		int[] at = new int[2];
		record.getLocationInWindow(at);
		int[] own = new int[2];
		widget.getLocationInWindow(own);
		// The position of the record button inside the widget (its window position minus the
		// widget's) plus half its size gives its centre in the widget's own coordinates.
		float x = at[0] - own[0] + record.getWidth() / 2f;
		float y = at[1] - own[1] + record.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A press released after 100 ms makes a recording of under a second, which is refused with
		// the too-short toast.
		widget.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		widget.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(chat.getString(R.string.chat_audio_record_too_short), toast());
	}

	/** A private chat of a new user with a friend. */
	private ChatActivity chat(String name) {
		// The friendship is written straight into the server's contacts under the store lock, so
		// no friend request has to go through the app.
		me = logIn(name, "secret1");
		friend = newUser(name + "_friend", "secret1");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, friend.uid);
		}
		return open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("INTENT_TO_UID", friend.uid).putExtra("INTENT_USERNAME", friend.username));
	}

	/** What the friend finds from me on the server. */
	private String received() {
		// The checked exception becomes an AssertionError, so received() can be called inside
		// waitUntil's BooleanSupplier.
		try {
			return as(friend, "chat", "get", "from_uid", me.uid);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
