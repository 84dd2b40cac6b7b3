/*
 * Tests the full-screen picture viewer SeeBigPicActivity from three entry points: a chat's image
 * messages, a diary picture, and a gallery preview started with startWithUrl. chatWithPictures
 * stores sent messages in the local database and opens the chat, and viewerOfDiaryPicture posts a
 * diary and taps its picture. Each viewer is opened from the Intent its host started. Long-press
 * actions go through longPressPicture and pickForForward, which hands the contact picker's answer
 * back with receiveResult. viewerKey reads the picture key from the viewer's launch Intent, and
 * shown gets the Bitmap an ImageView displays.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.view.SeeBigPicActivity;
import com.dordelix.view.widget.ViewPagerFixed;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PictureViewerTest extends ViewsBase {
	// View pictures full-screen: the chat's image messages as pages, with the n/total counter
	@Test
	public void viewChatPictures() {
		User me = logIn("vpv_me", "secret1");
		User friend = newUser("vpv_friend", "secret1");
		ChatActivity chat = chatWithPictures(me, friend, picture(0xff0000), picture(0x00ff00), picture(0x0000ff));
		// Tapping the picture in row 1, the second message, opens the viewer on that page, hence
		// 2/3. Paging to index 2 gives 3/3.
		click(row(chat.findViewById(R.id.list), 1), R.id.imageViewMeSendPicIcon);
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class, started(chat, SeeBigPicActivity.class));
		TextView counter = viewer.findViewById(R.id.textViewChatIndexInfo);
		assertEquals("2/3", counter.getText().toString());
		assertEquals(View.VISIBLE, counter.getVisibility());
		((ViewPagerFixed) viewer.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());
		// A photo of mine (type 8) that is still being sent shows the picture layout's progress sign
		ChatMessage photo = new ChatMessage();
		photo.type = 8;
		photo.sendStatus = 1;
		photo.message = picture(0xffff00);
		photo.fromUid = me.uid;
		photo.toUid = friend.uid;
		// The photo is saved before the chat is reopened with no new keys, so it appears after the
		// three pictures as row index 3.
		DordelixDatabase.getInstance().saveChatMessageSend(photo);
		View sending = row(chatWithPictures(me, friend).findViewById(R.id.list), 3);
		assertEquals(View.VISIBLE, sending.findViewById(R.id.progressBarSendPic).getVisibility());
	}

	// See the original picture: the page's "large" button loads key_ll and shows it once downloaded
	@Test
	public void seeOriginalPicture() {
		User me = logIn("vpv_large", "secret1");
		String key = picture(0x336699) + "_l";
		ChatActivity chat = chatWithPictures(me, newUser("vpv_large2", "secret1"), key);
		click(row(chat.findViewById(R.id.list), 0), R.id.imageViewMeSendPicIcon);
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class, started(chat, SeeBigPicActivity.class));
		View page = root(viewer);
		// With a single picture the n/total counter is hidden.
		assertEquals(View.GONE, viewer.findViewById(R.id.textViewChatIndexInfo).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutSeeLargeBmp).getVisibility());
		click(page, R.id.BtnSeeLargeBmp);
		assertEquals(View.GONE, page.findViewById(R.id.layoutSeeLargeBmp).getVisibility());
		ImageView image = page.findViewById(R.id.ImageViewPicBig);
		// The comparison is by identity, so the image must show exactly the cache's Bitmap object
		// for key + "_ll". The progress bar must then be gone.
		waitUntil(() -> shown(image) != null && shown(image) == ImageFileCache.getCachedBitmap(key + "_ll"));
		assertEquals(View.GONE, page.findViewById(R.id.progressBar1).getVisibility());
	}

	// Save a picture to the phone: long-press, save_to_phone, toast with the DCIM folder, file saved there
	@Test
	public void savePicture() throws Exception {
		logIn("vpv_save", "secret1");
		SeeBigPicActivity viewer = viewerOfDiaryPicture(newUser("vpv_save2", "secret1"));
		longPressPicture(viewer);
		clickInDialog(viewer.getString(R.string.save_to_phone));
		assertEquals(viewer.getString(R.string.save_to) + CommonUtils.dcimDir, toast());
		String key = viewerKey(viewer);
		// The file name is the key's last path segment plus _l.jpg inside CommonUtils.dcimDir. For
		// example, key a/b/c gives c_l.jpg. The write lands later, so its existence is polled.
		File saved = new File(CommonUtils.dcimDir, key.substring(key.lastIndexOf('/') + 1) + "_l.jpg");
		waitUntil(saved::exists);
	}

	// Forward a picture to a chat: long-press, forward_to_chat, pick a contact, the picture goes as type 1
	@Test
	public void forwardPicture() throws Exception {
		User me = logIn("vpv_fwd", "secret1");
		User author = newUser("vpv_fwd_author", "secret1");
		SeeBigPicActivity viewer = viewerOfDiaryPicture(author);
		String key = viewerKey(viewer);
		Contact contact = new Contact();
		contact.userId = author.uid;
		contact.userName = author.username;
		contact.flags = 1;
		pickForForward(viewer, contact);
		assertEquals(viewer.getString(R.string.send_forward_message_ok), toast());
		// The author fetches from the server what me sent. The JSON must hold type 1 with the
		// picture key as its content.
		String messages = as(author, "chat", "get", "from_uid", me.uid);
		assertTrue(messages, messages.contains("\"type\":1,\"content\":\"" + key + "\""));
	}

	// Forward checks: a group I am not in is refused, and the refusal's status text is shown
	@Test
	public void forwardRefused() throws Exception {
		logIn("vpv_fwd_no", "secret1");
		User owner = newUser("vpv_fwd_owner", "secret1");
		String reply = as(owner, "group", "createprivacy", "uids[]", newUser("vpv_fwd_m", "secret1").uid);
		// The regex cuts the gid out of the reply whether it is quoted or bare. A reply without a
		// gid leaves the text unchanged, and parseInt throws.
		int gid = Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
		SeeBigPicActivity viewer = viewerOfDiaryPicture(owner);
		Contact group = new Contact();
		group.userId = gid;
		group.userName = "their group";
		// The chosen target is the group, marked with flags 0x20. Me is not a member, so the
		// server refuses with status 5435.
		group.flags = 0x20;
		pickForForward(viewer, group);
		assertEquals(com.dordelix.utils.StatusCodeManager.getInstance().getErrorMessage("5435"), toast());
	}

	// Preview a chosen photo and confirm: the gallery mode's original-size box and OK's result
	@Test
	public void previewAndConfirm() {
		Activity host = open(Activity.class);
		// Started with request 3010 and mode 4, the viewer hides Cancel. Tapping the textView1
		// label turns its text opaque white, and OK returns the path with INTENT_BOOLEAN true.
		SeeBigPicActivity.startWithUrl(host, 3010, "/sdcard/photo.jpg", 4);
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class, started(host, SeeBigPicActivity.class));
		assertEquals(View.GONE, viewer.findViewById(R.id.buttonCancel).getVisibility());
		TextView label = viewer.findViewById(R.id.textView1);
		click(root(viewer), R.id.textView1);
		assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
		click(root(viewer), R.id.buttonOK);
		assertTrue(viewer.isFinishing());
		Intent result = shadowOf(viewer).getResultIntent();
		assertEquals("/sdcard/photo.jpg", result.getStringExtra("INTENT_URL"));
		assertTrue(result.getBooleanExtra("INTENT_BOOLEAN", false));

		// Request 101 and mode 1 show Cancel and hide largeLayout. OK returns only the path, with
		// no INTENT_BOOLEAN extra at all.
		SeeBigPicActivity.startWithUrl(host, 101, "/sdcard/face.jpg", 1);
		viewer = open(SeeBigPicActivity.class, started(host, SeeBigPicActivity.class));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.buttonCancel).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.largeLayout).getVisibility());
		click(root(viewer), R.id.buttonOK);
		assertEquals("/sdcard/face.jpg", shadowOf(viewer).getResultIntent().getStringExtra("INTENT_URL"));
		assertNull(shadowOf(viewer).getResultIntent().getExtras().get("INTENT_BOOLEAN"));
	}

	private ChatActivity chatWithPictures(User me, User friend, String... keys) {
		// Each key becomes a type 1 message from me to friend, saved as sent in the given order
		// before ChatActivity opens. With no keys, the chat just reopens on the messages already
		// stored.
		for (String key : keys) {
			ChatMessage m = new ChatMessage();
			m.type = 1;
			m.message = key;
			m.fromUid = me.uid;
			m.toUid = friend.uid;
			DordelixDatabase.getInstance().saveChatMessageSend(m);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("INTENT_TO_UID", friend.uid).putExtra("INTENT_USERNAME", friend.username);
		return open(ChatActivity.class, intent);
	}

	/** Opens the author's one-picture diary in the detail list and taps its picture. */
	private SeeBigPicActivity viewerOfDiaryPicture(User author) throws Exception {
		// The list is opened on the new diary's bid with INTENT_TYPE 10. Row 0 is waited for
		// because the diary loads after the activity opens.
		int bid = diary(author, "a picture", com.dordelix.server.Gifts.picture(0x884400, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)
				.putExtra("INTENT_TYPE", 10).putExtra("INTENT_BID", bid);
		DiaryActivity diary = open(DiaryActivity.class, intent);
		ListView list = diary.findViewById(R.id.mydiary_list);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertTrue(find(row(list, 0), 0, 0).performClick());
		return open(SeeBigPicActivity.class, started(diary, SeeBigPicActivity.class));
	}

	private static void longPressPicture(SeeBigPicActivity viewer) {
		ImageView image = root(viewer).findViewById(R.id.ImageViewPicBig);
		// The test waits until the image is long-clickable, because performLongClick returns false
		// when no long-click handler runs.
		waitUntil(() -> image.isLongClickable());
		assertTrue(image.performLongClick());
	}

	private static String viewerKey(SeeBigPicActivity viewer) {
		// INTENT_URL holds a serialized List of ToggleState pages. Page 0's label is the picture
		// key used by the save and forward checks.
		@SuppressWarnings("unchecked")
		java.util.List<com.dordelix.model.ToggleState> pages = (java.util.List<com.dordelix.model.ToggleState>) viewer
				.getIntent().getSerializableExtra("INTENT_URL");
		return pages.get(0).label;
	}

	/** Long-press, forward_to_chat, and the contact picker's answer with the contact. */
	private static void pickForForward(SeeBigPicActivity viewer, Contact contact) {
		longPressPicture(viewer);
		clickInDialog(viewer.getString(R.string.forward_to_chat));
		// Forwarding starts SuggestActivity with INTENT_INTEGER 2 and the picture as a ChatMessage
		// in INTENT_MSG. Instead of running that screen, the test returns its result with
		// receiveResult, carrying the chosen contact and the same message.
		Intent suggest = started(viewer, SuggestActivity.class);
		assertEquals(2, suggest.getIntExtra("INTENT_INTEGER", 0));
		ChatMessage message = (ChatMessage) suggest.getSerializableExtra("INTENT_MSG");
		assertEquals(viewerKey(viewer), message.message);
		Intent picked = new Intent().putExtra("INTENT_OBJ", contact).putExtra("INTENT_MSG", message);
		shadowOf(viewer).receiveResult(suggest, Activity.RESULT_OK, picked);
	}

	private static Bitmap shown(ImageView image) {
		// Any drawable other than a BitmapDrawable, or none, gives null, which the wait treats as
		// not loaded yet.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}
}
