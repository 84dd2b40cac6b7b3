/*
 * Walks the settings screens after enterMain has logged a user in and opened the main area. Most
 * tests open SettingsActivity or SettingsPrivacyActivity, follow a row with fromRow and change a
 * control. They then check the local UserSetting from setting(), AppSettings keys and the user's
 * settings map on the server. Privacy screens send their values on leaving, so those tests drive
 * the controller through pause().stop() before waiting on the server. Server maps are read or
 * written under synchronized(server.store).
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.login.BindEmailActivity;
import com.dordelix.ui.myinfo.EditMyInfo;
import com.dordelix.ui.settings.BindEmailOKActivity;
import com.dordelix.ui.settings.BlackListActivity;
import com.dordelix.ui.settings.FontSizeActivity;
import com.dordelix.ui.settings.ModifyPasswordActivity;
import com.dordelix.ui.settings.PrivacyContactsActivity;
import com.dordelix.ui.settings.PrivacyDiaryActivity;
import com.dordelix.ui.settings.RoamingActivity;
import com.dordelix.ui.settings.SettingsAccountActivity;
import com.dordelix.ui.settings.SettingsActivity;
import com.dordelix.ui.settings.SettingsPrivacyActivity;
import com.dordelix.ui.settings.SettingsPushSetActivity;
import com.dordelix.view.PulltoRefreshView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends MainAreaSteps {
	/**
	 * Queries the database each time it is called, so an assertion after a click reads the stored
	 * row for the current uid.
	 */
	private static UserSetting setting() {
		DordelixDatabase db = DordelixDatabase.getInstance();
		return db.findUserSettingByOwner(db.myUid);
	}

	/** Taps a check box or radio button (they have no click listener of their own). */
	private static void tap(Activity activity, int id) {
		// performClick on a CompoundButton changes its checked state through the widget, so the
		// screen sees the same change as a touch.
		activity.findViewById(id).performClick();
	}

	/** Opens the screen that a settings row starts, stops it when the user leaves, and returns it. */
	private static <T extends Activity> ActivityController<T> fromRow(Activity from, int row, Class<T> type) {
		// The row is clicked on the source screen, and the intent it started is handed to start,
		// so the returned controller holds the real target screen.
		click(root(from), row);
		return start(type, started(from, type));
	}

	// Choose the location mode: a saved roaming place, then the current location again
	@Test
	public void chooseRoamingPlaceThenCurrentLocation() {
		User user = enterMain("roam_user");
		// Places are stored as "name|address" items joined by "~". The row shows the first one as
		// "Cafe,Main St", with "|" turned into a comma.
		AppSettings.getInstance().saveValue("KEY_MAN_YOU", "Cafe|Main St~Park Rd");
		Activity roaming = fromRow(open(SettingsActivity.class), R.id.layoutGPS, RoamingActivity.class).get();
		ListView list = (ListView) roaming.findViewById(R.id.roaming);
		// Position getHeaderViewsCount() skips any header rows and so is the first stored place.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Cafe,Main St", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertTrue(row.performClick());
		waitUntil(() -> user.roaming.contains("Cafe|Main St"));
		// Choosing a place puts "Cafe|Main St" into the server's roaming data and sets manyou to
		// "1".
		assertEquals("1", user.settings.get("manyou"));
		// The row view is built again so the check mark reflects the new choice.
		row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ImageView).getVisibility());
		click(root(roaming), R.id.layoutLocationCurrent);
		// Switching back to the current location sets manyou to "-1" and clears the local roaming
		// flag to 0.
		waitUntil(() -> "-1".equals(user.settings.get("manyou")));
		assertEquals(0, AppSettings.getInstance().getIntValue("KEY_USE_ROAMING_LOCATION"));
	}

	// See the active location on the settings screen: GPS mode (no place known yet), then a roaming place
	@Test
	public void settingsShowActiveLocation() {
		enterMain("where_user");
		Activity settings = open(SettingsActivity.class);
		TextView shown = (TextView) settings.findViewById(R.id.textViewRoaming);
		// No place is saved yet, so the screen shows the current_location text.
		assertEquals(settings.getString(R.string.current_location), shown.getText().toString());
		PlaceInfo place = new PlaceInfo();
		place.name = "Cafe";
		place.address = "Main St";
		AppSettings.saveLocationToDb(place, true);
		AppSettings.getInstance().saveInt("KEY_USE_ROAMING_LOCATION", 1);
		settings = open(SettingsActivity.class);
		shown = (TextView) settings.findViewById(R.id.textViewRoaming);
		// After a place is saved and KEY_USE_ROAMING_LOCATION is set to 1, a newly opened screen
		// shows "Cafe,Main St" followed by roaming_toast1.
		assertEquals("Cafe,Main St" + settings.getString(R.string.roaming_toast1), shown.getText().toString());
	}

	// Account status: unbound and bound email, and the rows it opens
	@Test
	public void accountStatusAndItsRows() {
		enterMain("acct_user");
		Activity account = fromRow(open(SettingsActivity.class), R.id.layoutAccount, SettingsAccountActivity.class)
				.get();
		TextView status = (TextView) account.findViewById(R.id.TextViewEmailBoundStatus);
		// Without KEY_BOUND_EMAIL the status reads unbind, and the email row opens
		// BindEmailActivity.
		assertEquals(account.getString(R.string.unbind), status.getText().toString());
		click(root(account), R.id.RelativeLayoutBoundEmail);
		started(account, BindEmailActivity.class);
		click(root(account), R.id.layoutModifyPass);
		started(account, ModifyPasswordActivity.class);
		AppSettings.getInstance().saveValue("KEY_BOUND_EMAIL", "acct_user@example.com");
		// The screen is opened again after the key is saved, since the status is read when the
		// screen opens. The email row then leads to BindEmailOKActivity.
		account = open(SettingsAccountActivity.class);
		status = (TextView) account.findViewById(R.id.TextViewEmailBoundStatus);
		assertEquals(account.getString(R.string.bound), status.getText().toString());
		click(root(account), R.id.RelativeLayoutBoundEmail);
		started(account, BindEmailOKActivity.class);
	}

	// Chat privacy: "find me" off and location visibility changed, saved and sent on leaving
	@Test
	public void chatPrivacySavedAndSent() {
		User user = enterMain("priv_user");
		ActivityController<SettingsPrivacyActivity> privacy = fromRow(open(SettingsActivity.class),
				R.id.layoutPrivacy, SettingsPrivacyActivity.class);
		Activity screen = privacy.get();
		// checkbox1 starts checked; the tap clears it, which the server receives as fw_findme "2".
		assertTrue(((CheckBox) screen.findViewById(R.id.checkbox1)).isChecked());
		tap(screen, R.id.checkbox1);
		((RadioButton) screen.findViewById(R.id.radio0)).setChecked(true);
		// Values are sent only after pause and stop, so the server checks come after this line.
		privacy.pause().stop();
		waitUntil(() -> "2".equals(user.settings.get("fw_findme")));
		// fw_chat stays at "1" because only checkbox1 and the location radio group were touched.
		// radio0 becomes fw_location "3".
		assertEquals("1", user.settings.get("fw_chat"));
		assertEquals("3", user.settings.get("fw_location"));
		assertEquals(2, setting().fwFindme);
		assertEquals(3, setting().fwLocation);
	}

	// Contacts privacy: who sees my follows and fans, sent 1-based on leaving
	@Test
	public void contactsPrivacySavedAndSent() {
		User user = enterMain("cpriv_user");
		Activity privacy = open(SettingsPrivacyActivity.class);
		ActivityController<PrivacyContactsActivity> contacts = fromRow(privacy, R.id.RelativeLayout04,
				PrivacyContactsActivity.class);
		// radio3 and radio12 are tapped; the other two settings keep their default.
		tap(contacts.get(), R.id.radio3);
		tap(contacts.get(), R.id.radio12);
		contacts.pause().stop();
		waitUntil(() -> "3".equals(user.settings.get("fw_myfollow")));
		assertEquals("2", user.settings.get("fw_myfans"));
		assertEquals("1", user.settings.get("fw_mygroup"));
		assertEquals("1", user.settings.get("fw_group_invite"));
		// The local index is 0-based and the server value is 1-based: index 2 is sent as "3".
		assertEquals(2, AppSettings.getInstance().getIntValue("KEY_PRIVACY_FOLLOW_INDEX"));
	}

	// Diary privacy: friends only, shares allowed, sent on leaving
	@Test
	public void diaryPrivacySavedAndSent() {
		User user = enterMain("dpriv_user");
		Activity privacy = open(SettingsPrivacyActivity.class);
		ActivityController<PrivacyDiaryActivity> diary = fromRow(privacy, R.id.RelativeLayout02,
				PrivacyDiaryActivity.class);
		// radio2 is stored locally as KEY_DIARY_VISIBLE 1 and sent as fw_blogview "2", the same
		// one-step offset.
		tap(diary.get(), R.id.radio2);
		tap(diary.get(), R.id.CheckBox06);
		diary.pause().stop();
		waitUntil(() -> "2".equals(user.settings.get("fw_blogview")));
		assertEquals("1", user.settings.get("fw_blogreply"));
		assertEquals("1", user.settings.get("fw_blogshare"));
		assertEquals(1, AppSettings.getInstance().getIntValue("KEY_DIARY_VISIBLE"));
		assertTrue(AppSettings.getInstance().getBoolean("KEY_ENABLE_DIARY_SHARE"));
	}

	// Contact blacklist: the blocked user is listed; removing him empties the list
	@Test
	public void contactBlacklistRemove() throws Exception {
		User user = enterMain("black_owner");
		User other = newUser("black_guest", "secret1");
		post(user, "contact", "doblack", "touid", String.valueOf(other.uid));
		Activity privacy = open(SettingsPrivacyActivity.class);
		Activity black = fromRow(privacy, R.id.RelativeLayout05, BlackListActivity.class).get();
		ListView list = (ListView) black.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("black_guest", ((TextView) row.findViewById(R.id.grouplist_name)).getText().toString());
		tapRow(list, 0);
		// Confirming in the dialog removes the entry on the server and empties the list, which
		// shows textViewEmpty.
		clickInDialog(black.getString(R.string.modify_black_cancel));
		assertEquals("Removed from the blacklist", toast());
		synchronized (server.store) {
			assertFalse(server.contacts.blocks(user.uid, other.uid));
		}
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, black.findViewById(R.id.textViewEmpty).getVisibility());
	}

	// Diary blacklists: restore one I hide, see one hidden from
	@Test
	public void diaryBlacklistsRestore() {
		User user = enterMain("bblack_owner");
		User hidden = newUser("bblack_hidden", "secret1");
		User blind = newUser("bblack_blind", "secret1");
		synchronized (server.store) {
			// Entries with value 1 appear on the list behind RelativeLayout03 and those with value
			// 2 behind RelativeLayout01, as the two lookups below show.
			user.blogBlack.put(hidden.uid, 1);
			user.blogBlack.put(blind.uid, 2);
		}
		Activity privacy = open(SettingsPrivacyActivity.class);
		Activity ta = fromRow(privacy, R.id.RelativeLayout03, BlackListActivity.class).get();
		ListView list = (ListView) ta.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("bblack_hidden", ((TextView) row.findViewById(R.id.grouplist_name)).getText().toString());
		// The restore control is found by its restore_visible_ta text inside the row.
		assertTrue(findText(row, ta.getString(R.string.restore_visible_ta)).performClick());
		assertEquals(ta.getString(R.string.restore_visible_ok), toast());
		synchronized (server.store) {
			assertFalse(user.blogBlack.containsKey(hidden.uid));
		}
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(ta.getString(R.string.blog_black_ta_empty),
				((TextView) ta.findViewById(R.id.textViewEmpty)).getText().toString());
		// The second list is opened from the same privacy screen and still holds the value-2
		// entry.
		Activity my = fromRow(privacy, R.id.RelativeLayout01, BlackListActivity.class).get();
		ListView myList = (ListView) my.findViewById(R.id.list);
		waitUntil(() -> myList.getAdapter().getCount() == 1);
		row = myList.getAdapter().getView(0, null, myList);
		assertEquals("bblack_blind", ((TextView) row.findViewById(R.id.grouplist_name)).getText().toString());
	}

	// Push settings: a box saved at once and the service told
	@Test
	public void pushSettingSavedAtOnce() {
		enterMain("push_user");
		Activity push = fromRow(open(SettingsActivity.class), R.id.layoutPush, SettingsPushSetActivity.class).get();
		assertFalse(setting().enableVibrate);
		// CheckBox08 is saved at once: enableVibrate turns true without pausing the screen.
		click(root(push), R.id.CheckBox08);
		assertTrue(setting().enableVibrate);
		Intent told = null;
		// Every broadcast sent so far is scanned. The last one with the update action is kept, and
		// only its presence is checked.
		for (Intent i : shadowOf(push.getApplication()).getBroadcastIntents()) {
			if ("BROADCAST_UPDATE_SETTINGS_TO_SERVICE".equals(i.getAction())) {
				told = i;
			}
		}
		assertNotNull(told);
	}

	// Who may invite me to temp chats: a choice in the dialog, saved, sent and shown
	@Test
	public void tempChatInviteSetting() {
		User user = enterMain("invite_user");
		Activity push = open(SettingsPushSetActivity.class);
		click(root(push), R.id.RelativeLayoutRejectInvite);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((RadioButton) dialog.findViewById(R.id.radio2)).setChecked(true);
		clickInDialog(push.getString(android.R.string.ok));
		assertEquals(push.getString(R.string.set_ok), toast());
		String[] options = push.getResources().getStringArray(R.array.reject_invite);
		assertEquals(options[2], ((TextView) push.findViewById(R.id.textRejectInvite)).getText().toString());
		assertEquals(3, setting().fwTempChat);
		waitUntil(() -> "3".equals(user.settings.get("fw_temp_chat")));
	}

	// First login: the privacy settings of the account sync are kept on reaching the main screen, and a change is saved
	@Test
	public void firstLoginKeepsPrivacySettings() {
		User user = newUser("first_user", "secret1");
		user.settings.put("fw_findme", "2");
		// giftself is 1 only while logging in, so the account sync carries it. The finally block
		// resets it to 0 even if the wait fails.
		server.profiles.giftself = 1;
		try {
			logIn(user);
			// The wait ends once the SHARE_TO_OTHER_APP_MSG value in AppSettings contains the
			// user's name.
			waitUntil(() -> AppSettings.getInstance().getValue("SHARE_TO_OTHER_APP_MSG").contains("first_user"));
		} finally {
			server.profiles.giftself = 0;
		}
		openMain();
		// After openMain the synced values are still 2 and 1 in the local setting.
		assertEquals(2, setting().fwFindme);
		assertEquals(1, setting().giftself);
		Activity push = fromRow(open(SettingsActivity.class), R.id.layoutPush, SettingsPushSetActivity.class).get();
		click(root(push), R.id.RelativeLayoutRejectInvite);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
		clickInDialog(push.getString(android.R.string.ok));
		assertEquals(2, setting().fwTempChat);
	}

	// Edit profile: the settings row opens the profile editor
	@Test
	public void editProfileRow() {
		enterMain("edit_user");
		Activity settings = open(SettingsActivity.class);
		click(root(settings), R.id.layoutEdit);
		started(settings, EditMyInfo.class);
	}

	// Font size: the choice is stored and shown when the screen opens again
	@Test
	public void fontSizeChosen() {
		enterMain("font_user");
		Activity font = fromRow(open(SettingsActivity.class), R.id.layoutFont, FontSizeActivity.class).get();
		// radio2 is checked by default. Choosing radio3 stores font size 19, and a newly opened
		// screen shows radio3 checked.
		assertTrue(((RadioButton) font.findViewById(R.id.radio2)).isChecked());
		click(root(font), R.id.radio3);
		assertEquals(font.getString(R.string.font_toast1), toast());
		assertEquals(19, AppSettings.getInstance().getFontSize());
		assertTrue(((RadioButton) open(FontSizeActivity.class).findViewById(R.id.radio3)).isChecked());
	}

	// Privacy screens left unchanged: nothing is sent
	@Test
	public void unchangedPrivacyNotSent() {
		User user = enterMain("same_user");
		// The privacy screen is started directly with an intent from the main activity, so its own
		// controller can be paused and stopped too.
		ActivityController<SettingsPrivacyActivity> privacy = start(SettingsPrivacyActivity.class,
				new Intent(main.get(), SettingsPrivacyActivity.class));
		ActivityController<PrivacyContactsActivity> contacts = fromRow(privacy.get(), R.id.RelativeLayout04,
				PrivacyContactsActivity.class);
		contacts.pause().stop();
		privacy.pause().stop();
		// The wait gives any send time to arrive before the check that no key on the server starts
		// with "fw_". The map's contents are the failure message.
		stayOpen(1000);
		synchronized (server.store) {
			assertTrue(user.settings.toString(), user.settings.keySet().stream().noneMatch(k -> k.startsWith("fw_")));
		}
	}

	// Diary blacklist: empty at first with its text; a pull reloads that same list
	@Test
	public void diaryBlacklistEmptyThenPulled() {
		User user = enterMain("pull_owner");
		Activity privacy = open(SettingsPrivacyActivity.class);
		Activity my = fromRow(privacy, R.id.RelativeLayout01, BlackListActivity.class).get();
		ListView list = (ListView) my.findViewById(R.id.list);
		TextView empty = (TextView) my.findViewById(R.id.textViewEmpty);
		// The check waits until the latest dialog is no longer showing, and only then reads the
		// empty text.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(my.getString(R.string.blog_black_my_empty), empty.getText().toString());
		User blind = newUser("pull_blind", "secret1");
		synchronized (server.store) {
			user.blogBlack.put(blind.uid, 2);
		}
		((PulltoRefreshView) my.findViewById(R.id.main_pull_refresh_view)).startRefreshing();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());
	}
}
