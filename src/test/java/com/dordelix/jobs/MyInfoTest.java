/*
 * Robolectric tests of the own-profile screen MyInfo and its editor EditMyInfo, run against the
 * test server through inherited helpers such as newUser, logIn, post, open, started and waitUntil.
 * Each test seeds User objects, opens MyInfo, and checks the shown views, stored AppSettings
 * values and toasts. Activity results are never delivered on their own, so the tests pass each
 * child screen's result back with receiveResult. The tests set fields on the same User objects
 * before opening screens and read them back after a save.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.EditMyInfo;
import com.dordelix.ui.myinfo.ImageCrop;
import com.dordelix.ui.myinfo.ImagePick;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.myinfo.TimePick;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.present.trade.GiftTradeListActivity;
import com.dordelix.ui.settings.DordelixAgreementActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyInfoTest extends ProfileBase {
	/**
	 * Returns only once the username is both in the KEY_USERNAME preference and on screen, so
	 * callers see the refreshed profile rather than the first draw from preferences.
	 */
	private static MyInfo openMyInfo(User me) {
		MyInfo activity = open(MyInfo.class);
		waitUntil(() -> AppSettings.getInstance().getValue("KEY_USERNAME").equals(me.username)
				&& text(activity, R.id.myinfo_username).equals(me.username));
		return activity;
	}

	private static EditMyInfo openEditor(MyInfo myInfo) {
		// The editor sits at menu index 1, so reordering MyInfo's options menu breaks every test
		// that opens the editor.
		Menu menu = shadowOf(myInfo).getOptionsMenu();
		assertTrue(menu.performIdentifierAction(menu.getItem(1).getItemId(), 0));
		return open(EditMyInfo.class, started(myInfo, EditMyInfo.class));
	}

	private static void save(EditMyInfo editor) {
		// The save control is the action view of menu item 0, clicked directly instead of through
		// the menu.
		assertTrue(shadowOf(editor).getOptionsMenu().getItem(0).getActionView().performClick());
	}

	// View the own profile: drawn from prefs, refreshed from member&act=userinfo and saved to prefs
	@Test
	public void viewOwnProfile() throws Exception {
		User me = newUser("own_me", "secret1");
		User giver = newUser("own_giver", "secret1");
		me.sign = "My own sign";
		me.school = "Hill school";
		// The gift is sent before logging in, so the first profile load already counts it as (1)
		// and hides nogift_back.
		post(giver, "member", "gift", "uid=" + me.uid + "&giftid=1&type=0");
		logIn(me);
		MyInfo activity = openMyInfo(me);
		waitUntil(() -> text(activity, R.id.myinfo_sign).equals("My own sign"));
		assertEquals("Hill school", text(activity, R.id.myinfo_school));
		assertEquals("Not filled in", text(activity, R.id.myinfo_job));
		assertEquals("0 years", text(activity, R.id.myinfo_age));
		assertEquals("1000", text(activity, R.id.myinfo_jd));
		assertEquals("(1)", text(activity, R.id.gift_count));
		assertEquals(View.GONE, activity.findViewById(R.id.nogift_back).getVisibility());
		assertEquals(1, AppSettings.getInstance().getIntOrDefault("KEY_GIFT_COUNT", 0));
		assertEquals("ID: " + me.jamId, text(activity, R.id.myinfo_ID));
	}

	// Edit the own profile: name, sign, sex, birthday through TimePick; saved, prefs rewritten, MyInfo redrawn
	@Test
	public void editProfile() {
		User me = logIn("edit_me", "secret1");
		MyInfo myInfo = openMyInfo(me);
		EditMyInfo editor = openEditor(myInfo);
		type(root(editor), R.id.editmyinfo_name, "edit_me2");
		type(root(editor), R.id.editmyinfo_sign, "Edited sign");
		((Spinner) editor.findViewById(R.id.spinner1)).setSelection(1);
		click(root(editor), R.id.editmyinfo_tv1);
		Intent pickIntent = started(editor, TimePick.class);
		TimePick pick = open(TimePick.class, pickIntent);
		((DatePicker) pick.findViewById(R.id.datePicker1)).updateDate(1995, 4, 20);
		click(root(pick), R.id.button1);
		// The picker's result is handed back to the editor by hand, as Robolectric does not return
		// it.
		shadowOf(editor).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		save(editor);
		assertEquals("Profile saved", toast());
		assertEquals("edit_me2", me.username);
		assertEquals("Edited sign", me.sign);
		assertEquals(2, me.sex);
		assertTrue(me.birthday > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Acts as if the editor returned RESULT_OK, which makes MyInfo redraw from the saved
		// profile.
		shadowOf(myInfo).receiveResult(new Intent(myInfo, EditMyInfo.class), Activity.RESULT_OK, null);
		assertEquals("edit_me2", text(myInfo, R.id.myinfo_username));
		assertEquals("Edited sign", text(myInfo, R.id.myinfo_sign));
	}

	// Hobbies kept across edits: the editor shows the stored hobbies, and each save sends what it shows
	@Test
	public void hobbiesKeptAcrossEdits() {
		User me = newUser("fav_me", "secret1");
		me.favor = "Reading";
		me.job = "Librarian";
		logIn(me);
		MyInfo myInfo = openMyInfo(me);
		waitUntil(() -> text(myInfo, R.id.myinfo_job).equals("Librarian"));
		EditMyInfo editor = openEditor(myInfo);
		assertEquals("Reading", text(editor, R.id.editmyinfo_fav));
		type(root(editor), R.id.editmyinfo_fav, "Chess");
		save(editor);
		assertEquals("Profile saved", toast());
		// A second editor opened from the same MyInfo must show the hobby saved a moment ago. The
		// second save changes only the sign, so favor stays Chess only if the editor sends the
		// hobby it shows.
		editor = openEditor(myInfo);
		type(root(editor), R.id.editmyinfo_sign, "New sign");
		save(editor);
		assertEquals("Profile saved", toast());
		assertEquals("Chess", me.favor);
	}

	// Status and job kept when the editor first has to load their lists: saving sends the stored ones
	@Test
	public void statusAndJobKeptWhileListsLoad() {
		User me = newUser("lists_me", "secret1");
		me.tag = "Married";
		me.job = "IT";
		logIn(me);
		MyInfo myInfo = openMyInfo(me);
		waitUntil(() -> text(myInfo, R.id.myinfo_job).equals("IT"));
		// Empty tag and job lists in preferences make the editor fetch them. The save comes after
		// the job spinner has more than one entry, and the stored status and job must still be
		// sent.
		AppSettings.getInstance().saveValue("KEY_TAGS", "");
		AppSettings.getInstance().saveValue("KEY_JOBS", "");
		EditMyInfo editor = openEditor(myInfo);
		Spinner jobs = (Spinner) editor.findViewById(R.id.spinner2);
		waitUntil(() -> jobs.getAdapter().getCount() > 1);
		type(root(editor), R.id.editmyinfo_sign, "Lists loaded");
		save(editor);
		assertEquals("Profile saved", toast());
		assertEquals("Married", me.tag);
		assertEquals("IT", me.job);
	}

	// Edit checks: a birthday in the future, a name the server refuses, leaving with changes asks first
	@Test
	public void editChecks() {
		newUser("edit_taken", "secret1");
		User me = logIn("edit_check", "secret1");
		EditMyInfo editor = openEditor(openMyInfo(me));
		click(root(editor), R.id.editmyinfo_tv1);
		Intent pickIntent = started(editor, TimePick.class);
		// A result carrying year 3000 goes straight to the editor without opening TimePick, so the
		// editor's own birthday check is what rejects it.
		shadowOf(editor).receiveResult(pickIntent, 22, new Intent().putExtra("year", 3000).putExtra("month", 0)
				.putExtra("day", 1));
		assertEquals("The birthday cannot be in the future", toast());
		type(root(editor), R.id.editmyinfo_name, "edit_taken");
		save(editor);
		// The refused name must leave the server-side username unchanged.
		assertEquals("This user name is taken", toast());
		assertEquals("edit_check", me.username);
		editor.onBackPressed();
		// Leaving with unsaved changes asks first, and confirming with OK finishes the editor.
		clickInDialog("OK");
		assertTrue(editor.isFinishing());
	}

	// Change the avatar: big image, pick (camera), crop, upload; MyInfo re-fetches the new face
	@Test
	public void changeAvatar() throws Exception {
		// With external storage mounted, ImagePick builds a camera intent that carries an
		// EXTRA_OUTPUT file path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		User me = logIn("face_me", "secret1");
		MyInfo myInfo = openMyInfo(me);
		click(root(myInfo), R.id.myinfo_head);
		WatchBigImage big = open(WatchBigImage.class, started(myInfo, WatchBigImage.class));
		click(root(big), R.id.bigimg);
		ImagePick pick = open(ImagePick.class, started(big, ImagePick.class));
		click(root(pick), R.id.get_image_pz);
		Intent camera = started(pick);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the test writes an 80×80 red PNG to the requested output path itself,
		// then reports RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
		ImageCrop crop = open(ImageCrop.class, started(pick, ImageCrop.class));
		// Clears earlier toasts so the next check reads the crop screen's own message.
		ShadowToast.reset();
		click(root(crop), R.id.save);
		assertEquals("Picture changed", toast());
		// After upload the face path contains /files/, and MyInfo then has to store the same path
		// under KEY_FACE.
		assertTrue(me.face.contains("/files/"));
		waitUntil(() -> AppSettings.getInstance().getValue("KEY_FACE").equals(me.face));
	}

	// The own profile's links: gold-bean and gift logs, gift market, write a diary, my diaries, about page
	@Test
	public void myInfoLinks() {
		User me = logIn("links_me", "secret1");
		MyInfo activity = openMyInfo(me);
		click(root(activity), R.id.money_history);
		// Both the gold-bean history and the empty-gift area open GoldBeanAndPresentActivity, told
		// apart by the No extra, 0 or 1.
		assertEquals(0, started(activity, GoldBeanAndPresentActivity.class).getIntExtra("No", -1));
		click(root(activity), R.id.nogift_back);
		assertEquals(1, started(activity, GoldBeanAndPresentActivity.class).getIntExtra("No", -1));
		click(root(activity), R.id.Managegift);
		started(activity, GiftTradeListActivity.class);
		click(root(activity), R.id.create_diary);
		started(activity, CreateDiaryActivity.class);
		click(root(activity), R.id.mydiary);
		started(activity, DiaryActivity.class);
		click(root(activity), R.id.layout_pr);
		started(activity, DordelixAgreementActivity.class);
	}
}
