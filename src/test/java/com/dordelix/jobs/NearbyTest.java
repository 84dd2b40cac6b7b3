package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.StartTempChatActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.nearby.NearByBlogActivity;
import com.dordelix.ui.nearby.NearByChatActivity;
import com.dordelix.ui.nearby.NearByFilterDialogActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.nearby.NearByTabFragment;
import com.dordelix.ui.settings.RoamingActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.IOException;

public class NearbyTest extends ChatBase {
	/** Each test's neighbourhood lies at its own latitude, far from the others' (the server outlives a test). */
	private static int places = 0;
	private User me;
	private User ann;
	private User ben;

	private static User at(User user, double lat, double lng) {
		user.lat = lat;
		user.lng = lng;
		return user;
	}

	/**
	 * Me and two people near me, none with a picture: Ann (a woman, with a diary of text only and a public group
	 * "Riverside") and Ben (a man, who started the temporary group chat "Bund"). Returns the main tabs.
	 */
	private MainTabActivity neighbourhood(String prefix) throws IOException {
		double lat = 20 + 2 * places++;
		me = at(logIn(prefix + "_me", "secret1"), lat, 121.5);
		ann = at(newUser(prefix + "_ann", "secret1"), lat + 0.001, 121.501);
		ben = at(newUser(prefix + "_ben", "secret1"), lat + 0.002, 121.502);
		ann.sex = 2;
		ann.sign = "Out for a walk";
		ben.sex = 1;
		synchronized (server.store) {
			server.store.login(ann);
			server.store.login(ben);
		}
		call(ann, "blog", "dopost", "c_text=A walk by the river");
		call(ann, "group", "creategroup", "gname=Riverside&glocation=Riverside");
		call(ben, "group", "createtmpgroup", "glocation=Bund|" + ben.lat + "|" + ben.lng);
		return main = open(MainTabActivity.class);
	}

	/** The nearby tab's list once it shows the given number of rows (sections, then people). */
	private ListView nearbyList(int rows) {
		main.getActionBar().getTabAt(1).select();
		ListView list = main.fragments[1].getView().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/** Taps the row of the nearby list that shows the text. */
	private void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (findText(row, text) != null) {
				assertTrue(list.performItemClick(row, i, i));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	// Nearby home: the diary (shown for a text-only diary too), group and chat sections with their counts, then the
	// people near by
	@Test
	public void nearbyHome() throws IOException {
		neighbourhood("home");
		ListView list = nearbyList(5);
		View diaries = list.getAdapter().getView(0, null, list);
		assertEquals("(1)", text(diaries.findViewById(R.id.TextViewDiaryCount)));
		View groups = list.getAdapter().getView(1, null, list);
		assertEquals("Riverside", text(groups.findViewById(R.id.textViewGroupName0)));
		assertEquals("(1)", text(groups.findViewById(R.id.TextViewGroupNum0)));
		assertEquals("(1)", text(list.getAdapter().getView(2, null, list).findViewById(R.id.TextViewChatCount)));
		View first = list.getAdapter().getView(3, null, list);
		assertEquals("home_ann", text(first.findViewById(R.id.textViewName)));
		assertEquals("Out for a walk", text(first.findViewById(R.id.TextViewSign)));
		assertEquals("home_ben", text(list.getAdapter().getView(4, null, list).findViewById(R.id.textViewName)));
		assertEquals(main.getString(R.string.current_location),
				text(main.fragments[1].getView().findViewById(R.id.textViewLocation)));
	}

	// Nearby home rule: pulling up for the next page when nobody else is near tells there is no more
	@Test
	public void noMorePeople() throws IOException {
		neighbourhood("more");
		nearbyList(5);
		((NearByTabFragment) main.fragments[1]).refresh();
		assertEquals(main.getString(R.string.toast_no_more), toast());
		nearbyList(5);
	}

	// Open a person: a person row opens UserInfoActivity
	@Test
	public void openPerson() throws IOException {
		neighbourhood("person");
		tapRow(nearbyList(5), "person_ben");
		assertEquals(ben.uid, started(main, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// Nearby diaries: the diary section opens NearByBlogActivity on its nearby tab (nearby&act=nearblog); the friends'
	// and follows' tabs (discover&act=friends / follow) load when first shown and clear their discovery flags
	@Test
	public void nearbyDiaries() throws IOException {
		neighbourhood("diary");
		synchronized (server.store) {
			server.contacts.befriend(me.uid, ben.uid);
		}
		call(ben, "blog", "dopost", "c_text=A note from a friend");
		call(me, "contact", "dofollow", "touid=" + ann.uid);
		ListView list = nearbyList(5);
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		Intent intent = started(main, NearByBlogActivity.class);
		assertEquals(2, intent.getIntExtra("INTENT_INTEGER", 0));
		NearByBlogActivity blog = open(NearByBlogActivity.class, intent);
		assertEquals(blog.getString(R.string.nearby_diary), blog.getActionBar().getTitle());
		ListView nearby = diaryPage(blog, 1);
		waitUntil(() -> DiaryHelper.rows(nearby) == 2);
		assertNotNull(findText(DiaryHelper.row(nearby, 0), "A note from a friend"));
		assertNotNull(findText(DiaryHelper.row(nearby, 1), "A walk by the river"));
		ListView follow = diaryPage(blog, 2);
		assertEquals(0, DiaryHelper.rows(follow));
		AppSettings.getInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", 1);
		AppSettings.getInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FOLLOW", 1);
		click(root(blog), R.id.blog_friends);
		assertEquals(blog.getString(R.string.discover_friend), blog.getActionBar().getTitle());
		ListView friends = diaryPage(blog, 3);
		waitUntil(() -> DiaryHelper.rows(friends) == 1);
		assertNotNull(findText(DiaryHelper.row(friends, 0), "A note from a friend"));
		assertEquals(0, AppSettings.getInstance().getIntValue("KEY_DISCOVERY_HAVE_MSG_FRIEND"));
		assertEquals(1, AppSettings.getInstance().getIntValue("KEY_DISCOVERY_HAVE_MSG_FOLLOW"));
		click(root(blog), R.id.blog_follow);
		assertEquals(blog.getString(R.string.discover_follow), blog.getActionBar().getTitle());
		waitUntil(() -> DiaryHelper.rows(follow) == 1);
		assertNotNull(findText(DiaryHelper.row(follow, 0), "A walk by the river"));
		assertEquals(0, AppSettings.getInstance().getIntValue("KEY_DISCOVERY_HAVE_MSG_FOLLOW"));
	}

	/** The diary list of the pager's page with the INTENT_TYPE (1 nearby, 2 follows, 3 friends). */
	private static ListView diaryPage(NearByBlogActivity blog, int type) {
		ViewGroup pager = blog.findViewById(R.id.viewpage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = pager.getChildAt(i).findViewById(R.id.mydiary_list);
			if (((Activity) list.getContext()).getIntent().getIntExtra("INTENT_TYPE", 0) == type) {
				return list;
			}
		}
		throw new AssertionError("no page of type " + type);
	}

	// Nearby groups: the group section opens NearByGroupActivity (nearby&act=neargroup); pulling up past the last group
	// tells there is no more; a group opens its info
	@Test
	public void nearbyGroups() throws IOException {
		neighbourhood("group");
		tapRow(nearbyList(5), "Riverside");
		NearByGroupActivity groups = open(NearByGroupActivity.class, started(main, NearByGroupActivity.class));
		ListView list = groups.findViewById(R.id.nearbygroup);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		groups.refresh();
		assertEquals(groups.getString(R.string.toast_no_more), toast());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Riverside", text(row.findViewById(R.id.nearbygroup_name)));
		assertTrue(row.performClick());
		int gid = server.groups.groupsOf(ann.uid).get(0).gid;
		assertEquals(gid, started(groups, GroupInfoActivity.class).getIntExtra("INTENT_GID", 0));
	}

	// Nearby group chats: the chat section opens NearByChatActivity (nearby&act=nearchat); a row's button enters it
	@Test
	public void nearbyChats() throws IOException {
		neighbourhood("chats");
		ListView home = nearbyList(5);
		assertTrue(home.performItemClick(home.getAdapter().getView(2, null, home), 2, 2));
		ActivityController<NearByChatActivity> screen = Robolectric.buildActivity(NearByChatActivity.class,
				started(main, NearByChatActivity.class)).setup();
		NearByChatActivity chats = screen.get();
		ListView list = chats.findViewById(R.id.nearbychat_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bund", text(row.findViewById(R.id.nearbychat_name)));
		assertTrue(button(row).performClick());
		Intent chat = started(chats, ChatActivity.class);
		assertEquals(server.groups.groupsOf(ben.uid).get(0).gid, chat.getIntExtra("INTENT_GID", 0));
		assertEquals(3, chat.getIntExtra("INTENT_GTYPE", 0));
		Menu menu = new RoboMenu(chats);
		chats.onCreateOptionsMenu(menu);
		assertTrue(menu.getItem(0).getActionView().performClick());
		started(chats, StartTempChatActivity.class);
		// Closed, the screen no longer listens for head-image downloads
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(
				w -> w.broadcastReceiver.getClass().getName().equals("com.dordelix.ui.nearby.HeadImageReceiver")));
	}

	private static Button button(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// Roaming location: the location title opens RoamingActivity
	@Test
	public void roamingFromLocationTitle() throws IOException {
		neighbourhood("roam");
		nearbyList(5);
		assertTrue(main.fragments[1].getView().findViewById(R.id.layoutLocationTitle).performClick());
		started(main, RoamingActivity.class);
	}

	// Filter: the nearby tab tapped again opens the filter (nearby&act=nearfilter); "woman" leaves Ann alone listed
	@Test
	public void filterNearby() throws IOException {
		neighbourhood("filter");
		nearbyList(5);
		main.getActionBar().getTabAt(1).select();
		Intent intent = started(main, NearByFilterDialogActivity.class);
		NearByFilterDialogActivity filter = open(NearByFilterDialogActivity.class, intent);
		click(root(filter), R.id.layout_nearbyfilter_woman);
		click(root(filter), R.id.right_btn);
		assertEquals(2, shadowOf(filter).getResultIntent().getIntExtra("INTENT_SEX", 0));
		shadowOf(main).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		ListView list = nearbyList(4);
		assertEquals("filter_ann", text(list.getAdapter().getView(3, null, list).findViewById(R.id.textViewName)));
	}

	// Filter rule: logged out, OK only tells to log in and returns no filter
	@Test
	public void filterNeedsLogin() {
		NearByFilterDialogActivity filter = open(NearByFilterDialogActivity.class);
		click(root(filter), R.id.layout_nearbyfilter_man);
		click(root(filter), R.id.right_btn);
		assertEquals(filter.getString(R.string.filter_toast), toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
		assertNull(shadowOf(filter).getResultIntent());
	}
}
