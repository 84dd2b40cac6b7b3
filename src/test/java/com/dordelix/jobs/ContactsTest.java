/*
 * Robolectric tests of the contacts screen: the friend list and its local cache, opening and
 * deleting a friend, the header shortcuts and the menu entries. contactsWithFriend builds the
 * shared starting state: it befriends two new users on the server under the server.store lock,
 * logs in with a wait for the login sync, opens ContactsActivity and waits until its list has two
 * rows. Each test then acts through the list adapter, dialogs, menu items or the popup. It checks
 * the started intents, the server's contact data and DordelixDatabase.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.contacts.ContactsActivity;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.InviteActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.contacts.PublicGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.PopupMenuHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ContactsTest extends ContactsBase {
	/** Logs in name with one friend on the server and opens the contacts with the friend listed. */
	private ContactsActivity contactsWithFriend(String name, User[] users) {
		// users is filled as an out-parameter: index 0 gets the logged-in user and index 1 the
		// friend, so callers pass an array of length two.
		User me = newUser(name, "secret1");
		User pal = newUser(name + "_pal", "secret1");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, pal.uid);
		}
		// logInSynced waits for the first-time refresh broadcast, so the friend is already in the
		// local database when the screen opens.
		logInSynced(me);
		users[0] = me;
		users[1] = pal;
		ContactsActivity activity = open(ContactsActivity.class);
		// Two rows, counting headers and footers. The friend sits at position 1, where
		// seeMyFriends and openFriend read it.
		waitForRows((ListView) activity.findViewById(R.id.contacts_listview), 2);
		return activity;
	}

	// See my friends (cached, then app=contact&act=myfriends)
	@Test
	public void seeMyFriends() {
		User[] users = new User[2];
		ContactsActivity activity = contactsWithFriend("friends_list", users);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(users[1].username, ((TextView) row.findViewById(R.id.userlist_name)).getText().toString());
		// The friend list is cached locally: the first contact of type 1 in the database must
		// carry the friend's uid.
		assertEquals(users[1].uid, DordelixDatabase.getInstance().queryContactsByType(1).get(0).userId);
	}

	// Open a friend's profile
	@Test
	public void openFriend() {
		User[] users = new User[2];
		ContactsActivity activity = contactsWithFriend("friend_open", users);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		// A null view is passed, so only the list's item click listener runs, as if row 1 (the
		// friend) were tapped.
		list.performItemClick(null, 1, 0);
		Intent intent = started(activity, UserInfoActivity.class);
		assertEquals(users[1].uid, intent.getIntExtra("INTENT_TA_UID", 0));
		// The default of false makes the assertion fail when the extra is missing.
		assertTrue(intent.getBooleanExtra("INTENT_TA", false));
	}

	// Delete a friend by long-press and confirm
	@Test
	public void deleteFriend() {
		User[] users = new User[2];
		ContactsActivity activity = contactsWithFriend("friend_delete", users);
		ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
		// The long-click listener is called directly to bring up the delete confirmation, and the
		// button with that label confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		clickInDialog(activity.getString(R.string.UserInfo_delFriend_ok));
		// After the delete only one row is left, the one that is not the friend.
		waitForRows(list, 1);
		synchronized (server.store) {
			assertFalse(server.contacts.isFriend(users[0].uid, users[1].uid));
		}
		// The local cache of type-1 contacts is emptied as well, and the empty-list hint becomes
		// visible.
		assertTrue(DordelixDatabase.getInstance().queryContactsByType(1).isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_nofriend).getVisibility());
	}

	// Header shortcuts to public groups, personal groups, follows and fans
	@Test
	public void headerShortcuts() {
		// A plain logIn is enough here, because the shortcuts need no synced data.
		logIn("header_user", "secret1");
		ContactsActivity activity = open(ContactsActivity.class);
		View root = root(activity);
		click(root, R.id.contacts_group_open);
		// The public-groups shortcut starts its screen for a result, with request code 30 and
		// INTENT_GROUP true.
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(30, open.requestCode);
		assertTrue(open.intent.getBooleanExtra("INTENT_GROUP", false));
		click(root, R.id.contacts_group_personal);
		// The personal-groups shortcut opens the same PublicGroupActivity with INTENT_GROUP false.
		// A default of true makes a missing extra fail.
		assertFalse(started(activity, PublicGroupActivity.class).getBooleanExtra("INTENT_GROUP", true));
		click(root, R.id.contacts_other);
		assertTrue(started(activity, ContactsNotificationActivity.class).getBooleanExtra("INTENT_OTHER", false));
	}

	// Menu search and the more popup (create public group, create personal group, invite)
	@Test
	public void menuSearchAndMore() {
		logIn("menu_user", "secret1");
		ContactsActivity activity = open(ContactsActivity.class);
		// The search menu item opens ContactsNotificationActivity with INTENT_ADDGROUP set.
		shadowOf(activity).clickMenuItem(R.id.contact_search);
		assertTrue(started(activity, ContactsNotificationActivity.class).getBooleanExtra("INTENT_ADDGROUP", false));
		// items and screens are parallel arrays: item i must start screens[i].
		int[] items = { R.id.contact_addpublicgroup, R.id.contact_addpersongroup, R.id.contact_invite };
		Class<?>[] screens = { CreatePublicGroupActivity.class, PersonalGroupActivity.class, InviteActivity.class };
		for (int i = 0; i < items.length; i++) {
			// The more popup is opened again on each pass, so every item is clicked in a freshly
			// shown popup.
			shadowOf(activity).clickMenuItem(R.id.more);
			// PopupMenuHelper keeps the popup it showed in a static field named popupWindow, which
			// is read by reflection; renaming that field breaks this test.
			PopupWindow popup = ReflectionHelpers.getStaticField(PopupMenuHelper.class, "popupWindow");
			click(popup.getContentView(), items[i]);
			started(activity, screens[i]);
		}
	}
}
