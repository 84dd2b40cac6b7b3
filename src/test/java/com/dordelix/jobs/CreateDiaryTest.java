/*
 * Tests writing diaries with CreateDiaryActivity and the local send queue. Covered are a post with
 * an album picture and restricted visibility, refusing an empty post, asking before leaving with
 * typed text, and resending or deleting posts that failed. A post is queued locally and shown at
 * the top of DiaryActivity as soon as the create screen's result is handed back. Later it appears
 * on the server and the queue empties. queued and newest are polled inside waitUntil, because the
 * upload finishes asynchronously.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.BlogDraft;
import com.dordelix.server.Diaries;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.view.widget.ChooseAlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CreateDiaryTest extends DiaryHelper {
	/**
	 * The send button is the action view of the options menu item whose id is 0. performClick
	 * returns true only when a click listener handled it.
	 */
	private static void send(CreateDiaryActivity create) {
		assertTrue(shadowOf(create).getOptionsMenu().findItem(0).getActionView().performClick());
	}

	/**
	 * Counts the send_queue_data rows of the logged-in user (db.myUid); 0 means every post of this
	 * user has left the queue.
	 */
	private static int queued() {
		DordelixDatabase db = DordelixDatabase.getInstance();
		return db.querySendQueue("select * from send_queue_data where owner = " + db.myUid).size();
	}

	/**
	 * Returns the server's newest diary only when author wrote it, else null, so a wait on it
	 * holds until this user's post arrives. Reads happen under the server.store lock.
	 */
	private Diaries.Diary newest(User author) {
		synchronized (server.store) {
			List<Diaries.Diary> all = server.diaries.newestFirst();
			return all.isEmpty() || all.get(0).uid != author.uid ? null : all.get(0);
		}
	}

	// Write a diary with text, an album picture, friends-only: queued, sent, shown on top at once, then marked sent
	@Test
	public void writeDiaryWithPicture() throws Exception {
		// External storage is reported as mounted before any screen opens, so code that checks the
		// storage state sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		User me = logIn("create_pic", "secret1");
		DiaryActivity diary = open(DiaryActivity.class, diaryIntent(0));
		ListView list = diaryList(diary);
		// The header entry is clicked only once it is visible, since it appears after the list has
		// loaded.
		waitUntil(() -> header(list).findViewById(R.id.mydiary_tv1).getVisibility() == View.VISIBLE);
		click(header(list), R.id.mydiary_tv1);
		// The intent is kept, because the create screen's result is later fed back to the diary
		// list against it.
		Intent intent = started(diary, CreateDiaryActivity.class);
		CreateDiaryActivity create = open(CreateDiaryActivity.class, intent);
		type(root(create), R.id.create_text, "with a picture");
		click(root(create), R.id.diary_pic);
		// The photopick_xc choice leads to ChooseAlbumActivity, whose result is delivered by hand
		// below.
		clickInDialog(create.getString(R.string.photopick_xc));
		Intent album = started(create, ChooseAlbumActivity.class);
		// A real 64x48 PNG is written into the cache dir, so code that reads the picked file gets
		// a valid image.
		File picture = new File(create.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(picture.getPath());
		shadowOf(create).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("INTENT_PIC_ARRAY", pictures));
		// One picked picture yields two grid cells, so the grid holds one cell besides the
		// pictures.
		waitUntil(() -> ((GridView) create.findViewById(R.id.mydiaryaddimg)).getAdapter().getCount() == 2);
		// The visibility and comment choices made here are checked on the server later as fwView 1
		// and fwReply 1.
		click(root(create), R.id.diary_visible);
		clickInDialog(create.getString(R.string.choosepsn_good));
		click(root(create), R.id.everyone_comment);
		clickInDialog(create.getString(R.string.comment_friend));
		send(create);
		// The toast appears and the screen finishes at send time, before the upload is done.
		assertEquals(create.getString(R.string.cancel_post_diary_toast), toast());
		assertTrue(create.isFinishing());
		// Robolectric does not pass results between activities by itself, so the create screen's
		// result code and intent go to the list by hand. That makes the post show in row 0 before
		// the server has it.
		shadowOf(diary).receiveResult(intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertEquals("with a picture", text(row(list, 0), R.id.MyDiaryAdapter_neirong_tv));
		// newest(me) is evaluated afresh on each poll until the server holds the post with its one
		// image.
		waitUntil(() -> newest(me) != null && newest(me).images.size() == 1);
		assertEquals("with a picture", newest(me).text);
		assertEquals(1, newest(me).fwView);
		assertEquals(1, newest(me).fwReply);
		// The like and comment bar of row 0 becoming visible marks the post as sent; after that
		// the queue must be empty.
		waitUntil(() -> row(list, 0).findViewById(R.id.layoutZanComment).getVisibility() == View.VISIBLE);
		assertEquals(0, queued());
	}

	// Write a diary: nothing to send is refused; back with text asks before leaving
	@Test
	public void emptyDiaryRefused() {
		logIn("create_empty", "secret1");
		// The create screen is opened directly, with INTENT_TYPE 1 and no diary list behind it.
		CreateDiaryActivity create = open(CreateDiaryActivity.class,
				new Intent().putExtra("INTENT_TYPE", 1).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
						CreateDiaryActivity.class));
		// Sending with no text and no picture shows the postdiary toast and keeps the screen open.
		send(create);
		assertEquals(create.getString(R.string.postdiary), toast());
		assertTrue(!create.isFinishing());
		type(root(create), R.id.create_text, "second thoughts");
		// Because text was typed, back only asks; the screen finishes after createcancle_ok.
		create.onBackPressed();
		clickInDialog(create.getString(R.string.createcancle_ok));
		assertTrue(create.isFinishing());
	}

	/** A post that failed ten times, as the send queue keeps it. */
	private static void failedDraft(String text) {
		// The draft is written straight into send_queue_data with sendStatus 2 and count 10.
		// hashKey comes from the text, so two drafts with the same text would get the same key.
		BlogDraft draft = new BlogDraft();
		draft.setData(0, text);
		// time is in seconds, while sendTimeMs is in milliseconds.
		draft.time = (int) (System.currentTimeMillis() / 1000);
		draft.hashKey = "failed" + text.hashCode();
		draft.sendTimeMs = System.currentTimeMillis();
		draft.sendStatus = 2;
		draft.count = 10;
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.insertRow(db.getWritableDatabase(), "send_queue_data", draft, db.myUid);
	}

	// Resend a failed post, or delete it, from "send failed" on its row in my list
	@Test
	public void resendOrDeleteFailedPost() {
		User me = logIn("create_failed", "secret1");
		failedDraft("try again");
		failedDraft("forget it");
		// The list waits for two rows, the two failed drafts.
		DiaryActivity diary = openDiaries(diaryIntent(0), 2);
		ListView list = diaryList(diary);
		// Row 1 holds the first inserted draft, "try again", as the server's newest text shows
		// after the resend; row 0 holds "forget it".
		assertTrue(row(list, 1).findViewById(R.id.textViewSendFail).performClick());
		clickInDialog(diary.getString(R.string.resend));
		// cancel_post_diary_toast shows at once, and create_diary_ok only once the server has
		// accepted the resent post.
		assertTrue(ShadowToast.showedToast(diary.getString(R.string.cancel_post_diary_toast)));
		waitUntil(() -> ShadowToast.showedToast(diary.getString(R.string.create_diary_ok)));
		assertEquals("try again", newest(me).text);
		// Row 0 is still the failed "forget it". Its send-failed entry offers delete, which needs
		// a second confirmation.
		assertTrue(row(list, 0).findViewById(R.id.textViewSendFail).performClick());
		clickInDialog(diary.getString(R.string.delete));
		clickInDialog(diary.getString(R.string.MyDiaryAdapter_more_delete_OK));
		assertEquals(diary.getString(R.string.delete_ok), toast());
		// The deleted draft leaves the queue, and only the row of the resent post remains.
		waitUntil(() -> queued() == 0);
		assertEquals(1, rows(list));
	}
}
