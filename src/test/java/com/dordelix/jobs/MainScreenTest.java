/*
 * Robolectric tests of the main tabbed screen: the four tab titles and their colouring, the
 * options menu when logged out and logged in, the user and "new" popup menus, and the new-version
 * prompt at start. Each test reaches the screen through the base class's enterMain or openMain and
 * reads the live activity from main.get(). Popups are taken from the application shadow's latest
 * popup window and dialogs from ShadowDialog.getLatestDialog, so each check reads whatever was
 * shown most recently. The popup tests keep each entry and its expected screen in two parallel
 * arrays walked by index.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.scanner.CaptureActivity;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.contacts.ContactsActivity;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.InviteActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.nearby.NearByFilterDialogActivity;
import com.dordelix.ui.nearby.NearByTabFragment;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.settings.FeedbackActivity;
import com.dordelix.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends MainAreaSteps {
	/**
	 * Reads the title TextView (textView1) inside the custom view of tab i; i must be below the
	 * tab count, or getTabAt has no tab to return.
	 */
	private static TextView tabTitle(MainTabActivity main, int i) {
		return (TextView) main.getActionBar().getTabAt(i).getCustomView().findViewById(R.id.textView1);
	}

	private static View tabView(MainTabActivity main, int i, int id) {
		return main.getActionBar().getTabAt(i).getCustomView().findViewById(id);
	}

	/**
	 * Asserts that the latest popup window is still showing before handing back its content, so a
	 * call after the popup was dismissed fails instead of reading stale views.
	 */
	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	// Switch tabs: four titled tabs; a swipe colours the selected one; tapping Nearby again opens its filter
	@Test
	public void switchTabsAndOpenNearbyFilter() {
		enterMain("tabs_user");
		MainTabActivity activity = main.get();
		// Titles in tab order: titles[i] is compared with tab i in the loop below.
		int[] titles = { R.string.tab_hot, R.string.tab_nearby, R.string.tab_chat, R.string.tab_discover };
		assertEquals(4, activity.getActionBar().getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(activity.getString(titles[i]), tabTitle(activity, i).getText().toString());
		}
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The page is changed through the pager rather than the tab, so these checks show that a
		// swipe recolours the tabs: tab 1 takes tab_select_color, tab 0 goes back to black, and
		// tab 1's imageView2 becomes visible.
		pager.setCurrentItem(1);
		int selected = activity.getResources().getColor(R.color.tab_select_color);
		assertEquals(selected, tabTitle(activity, 1).getCurrentTextColor());
		assertEquals(Color.BLACK, tabTitle(activity, 0).getCurrentTextColor());
		assertEquals(View.VISIBLE, tabView(activity, 1, R.id.imageView2).getVisibility());
		// the nearby list settles: its first page, then its refresh after the location sent 5 s after start
		stayOpen(6500);
		// Tab 1 is already current, so selecting it again starts NearByFilterDialogActivity for a
		// result instead of switching pages.
		activity.getActionBar().getTabAt(1).select();
		Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NearByFilterDialogActivity.class.getName(), filter.getComponent().getClassName());
		// Returning sex 2 and age 1 from the filter leaves the nearby fragment's pageIndex at 1
		// with a dialog showing.
		shadowOf(activity).receiveResult(filter, Activity.RESULT_OK,
				new Intent().putExtra("INTENT_SEX", 2).putExtra("INTENT_AGE", 1));
		assertEquals(1, ((NearByTabFragment) activity.fragments[1]).pageIndex);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Moving to tab 2 hides tab 1's imageView2 again, so that view follows the selected tab.
		activity.getActionBar().getTabAt(2).select();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.GONE, tabView(activity, 1, R.id.imageView2).getVisibility());
	}

	// Options menu: a single Login item when logged out; messages (icon for unread) and search when logged in
	@Test
	public void optionsMenu() {
		MainTabActivity activity = openMain();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(1, menu.size());
		// The lone item is clicked through its action view, and that click is expected to start
		// LoginRegisterActivity.
		assertTrue(menu.getItem(0).getActionView().performClick());
		started(activity, LoginRegisterActivity.class);
		enterMain("menu_user");
		// enterMain builds a new activity, so the reference is read again from main before the
		// menu is checked.
		activity = main.get();
		menu = shadowOf(activity).getOptionsMenu();
		assertEquals(4, menu.size());
		assertEquals(R.id.menu_msg, menu.getItem(0).getItemId());
		assertEquals(R.drawable.nomessage, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		// Raising informUmsgCount to 2 in the stored user setting and then pausing and resuming
		// the screen switches the message item's icon from nomessage to message.
		DordelixDatabase db = DordelixDatabase.getInstance();
		UserSetting setting = db.findUserSettingByOwner(db.myUid);
		setting.informUmsgCount = 2;
		db.updateUserSetting(setting, db.myUid);
		main.pause().resume();
		menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.message, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_msg));
		started(activity, InformActivity.class);
		// The search_bar item opens ContactsNotificationActivity with INTENT_ADDGROUP set to true.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.search_bar));
		assertTrue(started(activity, ContactsNotificationActivity.class).getBooleanExtra("INTENT_ADDGROUP", false));
	}

	// User popup: my name, and each entry opens its screen; a contact chosen shows the chat tab
	@Test
	public void userPopupEntries() {
		enterMain("popup_user");
		MainTabActivity activity = main.get();
		// entries[i] is expected to open screens[i]; both arrays hold seven items in matching
		// order.
		int[] entries = { R.id.layoutUserInfo, R.id.layoutContact, R.id.layoutBlog, R.id.layoutFav, R.id.layoutGift,
				R.id.layoutSettings, R.id.layoutFeedback };
		Class<?>[] screens = { MyInfo.class, ContactsActivity.class, DiaryActivity.class, MyFavActivity.class,
				GoldBeanAndPresentActivity.class, SettingsActivity.class, FeedbackActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The popup is opened again on each pass, because clicking an entry dismisses it, as
			// the assertFalse below checks.
			assertTrue(shadowOf(activity).clickMenuItem(R.id.more));
			View popup = popup();
			// The popup heads with the logged-in user's name, which is the name given to
			// enterMain.
			assertEquals("popup_user", ((TextView) popup.findViewById(R.id.textViewName)).getText().toString());
			assertTrue(popup.findViewById(entries[i]).performClick());
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			started(activity, screens[i]);
		}
		// A RESULT_OK delivered as if from ContactsActivity moves the pager to item 2, the chat
		// tab.
		shadowOf(activity).receiveResult(new Intent(activity, ContactsActivity.class), Activity.RESULT_OK, new Intent());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	// "New" popup: each entry opens its screen
	@Test
	public void newPopupEntries() {
		enterMain("new_user");
		MainTabActivity activity = main.get();
		// Matches screens by index; note add_friend is expected to open
		// ContactsNotificationActivity.
		int[] entries = { R.id.mydiary_new, R.id.add_friend, R.id.actionbar_newchat, R.id.actionbar_newpublicgroup,
				R.id.actionbar_newpersonalgroup, R.id.actionbar_invite, R.id.actionbar_scanner };
		Class<?>[] screens = { CreateDiaryActivity.class, ContactsNotificationActivity.class,
				AddNewPersonActivity.class, CreatePublicGroupActivity.class, PersonalGroupActivity.class,
				InviteActivity.class, CaptureActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The add item reopens the popup on every pass before the next entry is clicked.
			assertTrue(shadowOf(activity).clickMenuItem(R.id.add));
			assertTrue(popup().findViewById(entries[i]).performClick());
			started(activity, screens[i]);
		}
	}

	// New-version prompt at start: "later" remembers the time, so the next start does not ask again
	@Test
	public void newVersionPrompt() {
		// The three KEY_NEW_VERSION values are saved before openMain, so the activity finds a
		// pending version at start and shows its info text in the prompt.
		AppSettings prefs = AppSettings.getInstance();
		prefs.saveValue("KEY_NEW_VERSION", "1.1.0");
		prefs.saveValue("KEY_NEW_VERSION_INFO", "Faster maps");
		prefs.saveValue("KEY_NEW_VERSION_URL", "http://www.service.example/dordelix.apk");
		MainTabActivity activity = openMain();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(findText(prompt.getWindow().getDecorView(), "Faster maps"));
		// Update starts an activity whose data is the saved download URL.
		clickInDialog(activity.getString(R.string.versionupdate_update));
		assertEquals("http://www.service.example/dordelix.apk", started(activity).getDataString());
		// The second start still shows the prompt, since its later button can be clicked; pressing
		// it stores a positive KEY_NEW_VERSION_LAST_INFORM_TIME.
		activity = openMain();
		clickInDialog(activity.getString(R.string.versionupdate_later));
		assertTrue(prefs.getLong("KEY_NEW_VERSION_LAST_INFORM_TIME") > 0);
		// After "later", a third start opens no new dialog, so the latest dialog is still the same
		// object.
		Dialog later = ShadowDialog.getLatestDialog();
		openMain();
		assertEquals(later, ShadowDialog.getLatestDialog());
	}
}
