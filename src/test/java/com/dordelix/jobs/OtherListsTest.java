/*
 * Robolectric tests of how rows, cells and pages are drawn in several list screens: the blacklist,
 * nearby temporary chats, received gifts, contact pickers, the diary editor's picture grid and the
 * photo-delete pager. Each test seeds data on the server through as or in the local
 * DordelixDatabase. It then opens the screen with an explicit intent, waits for the adapter to
 * reach a count, and reads views from the rows. The helpers at the end build intents, fake the
 * album picker's answer, find the visible pager page and read text or icon resources.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.UserInfo;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.groupinfo.GroupAdminListActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DeletePhoto;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.nearby.NearByChatActivity;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.settings.BlackListActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.view.widget.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OtherListsTest extends ViewsBase {
	// Blacklist rows: name and status, the restore button's label, the avatar opening that user's diary
	@Test
	public void blacklistRows() throws Exception {
		User me = logIn("vblk_me", "secret1");
		User hidden = newUser("vblk_hidden", "secret1");
		hidden.tag = "Single";
		// Hides the user's diary from me with level 1, which puts that user on the blacklist
		// screen opened with INTENT_TYPE 128.
		as(me, "blog", "blogblack", "touid", hidden.uid, "level", 1);
		BlackListActivity black = open(BlackListActivity.class, intent(BlackListActivity.class).putExtra("INTENT_TYPE", 128));
		ListView list = black.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("vblk_hidden", text(row, R.id.grouplist_name));
		assertEquals("Single", text(row, R.id.grouplist_content));
		assertEquals(black.getString(R.string.restore_visible_ta), text(row, R.id.buttonBlogSet));
		assertTrue(row.findViewById(R.id.grouplist_head).performClick());
		Intent diary = started(black, DiaryActivity.class);
		// The avatar opens DiaryActivity with INTENT_TYPE 4 and a serialized UserInfo for the
		// hidden user.
		assertEquals(4, diary.getIntExtra("INTENT_TYPE", 0));
		assertEquals(hidden.uid, ((UserInfo) diary.getSerializableExtra("INTENT_OBJ")).uid);
	}

	// Nearby chats: a temporary group's name and avatars, the button opening its group chat
	@Test
	public void nearbyChats() throws Exception {
		User me = logIn("vnbc_me", "secret1");
		User host = newUser("vnbc_host", "secret1");
		// The users' fields are changed while holding server.store's lock, the same lock the tests
		// take for other store changes.
		synchronized (server.store) {
			host.face = picture(0x446688);
			me.lat = host.lat = -54.81;
			me.lng = host.lng = -68.31;
		}
		String reply = as(host, "group", "createtmpgroup", "glocation", "Corner cafe|-54.81|-68.31");
		// Pulls the digits after "gid" out of the JSON reply, with or without quotes; for example
		// {"gid":"42"} gives 42.
		int gid = Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
		NearByChatActivity chats = open(NearByChatActivity.class);
		ListView list = chats.findViewById(R.id.nearbychat_list);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("Corner cafe", text(row, R.id.nearbychat_name));
		// Only the host is in the group, so the first avatar slot shows and the sixth stays gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.nearbychat_img1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.nearbychat_img6).getVisibility());
		// Clicks the row's view whose id is 0, which must start ChatActivity for this group with
		// INTENT_GTYPE 3.
		assertTrue(((ViewGroup) row).findViewById(0).performClick());
		Intent chat = started(chats, ChatActivity.class);
		assertEquals(gid, chat.getIntExtra("INTENT_GID", 0));
		assertEquals(3, chat.getIntExtra("INTENT_GTYPE", 0));
	}

	// Received gifts: five per page with name and count, a tap toasts the name, my own page opens my gifts
	@Test
	public void receivedGifts() throws Exception {
		User me = logIn("vgift_me", "secret1");
		User giver = newUser("vgift_giver", "secret1");
		// Gifts 1 to 6 once each, then gift 1 again. That gives six kinds, so two pages at five
		// per page, with the first kind counted (2).
		for (int id = 1; id <= 6; id++) {
			as(giver, "member", "gift", "uid", me.uid, "giftid", id);
		}
		as(giver, "member", "gift", "uid", me.uid, "giftid", 1);
		MyInfo mine = open(MyInfo.class);
		ViewPagerFixed pager = mine.findViewById(R.id.pager);
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		View page = shownPage(pager);
		assertEquals("Rose", text(page, R.id.myinfo_gift_tv1));
		assertEquals("(2)", text(page, R.id.myinfo_gift_tv1_c));
		assertEquals("Crown", text(page, R.id.myinfo_gift_tv5));
		// The view find returns for id 1 on the page toasts its gift name when tapped.
		assertTrue(find(page, 1, null).performClick());
		assertEquals("Chocolate", toast());
		// On my own profile, tapping the page opens my gift log with No 1.
		assertTrue(page.performClick());
		assertEquals(1, started(mine, GoldBeanAndPresentActivity.class).getIntExtra("No", 0));

		as(me, "member", "gift", "uid", giver.uid, "giftid", 2);
		UserInfoActivity theirs = open(UserInfoActivity.class, intent(UserInfoActivity.class).putExtra("INTENT_TA_UID", giver.uid));
		ViewPagerFixed theirPager = theirs.findViewById(R.id.pager);
		waitUntil(() -> theirPager.getAdapter() != null && theirPager.getAdapter().getCount() == 1);
		// On someone else's profile the gift page takes no click, so performClick returns false.
		assertFalse(shownPage(theirPager).performClick());
	}

	// Contact pickers: friends with a check mark toggled by a tap; the group managers' list
	@Test
	public void contactPickers() throws Exception {
		User me = logIn("vpick_me", "secret1");
		User friend = newUser("vpick_friend", "secret1");
		Contact contact = new Contact();
		contact.userId = friend.uid;
		contact.userName = friend.username;
		// The contact is written straight into the local database for me, so the picker lists it
		// without a server round trip.
		contact.flags = 1;
		DordelixDatabase db = DordelixDatabase.getInstance();
		db.saveContactWith(db.getWritableDatabase(), contact, me.uid);
		AddNewPersonActivity picker = open(AddNewPersonActivity.class,
				intent(AddNewPersonActivity.class).putExtra("INTENT_INTEGER", 5));
		ListView list = picker.findViewById(R.id.contacts_listview);
		// Skips the list's header views to reach the first contact row.
		int at = list.getHeaderViewsCount();
		View row = row(list, at);
		assertEquals("vpick_friend", text(row, R.id.userlist_name));
		assertEquals(R.drawable.checkbox_uncheck, icon(row.findViewById(R.id.addperson_ck)));
		list.performItemClick(row, at, 0);
		// The row is fetched again from the adapter, because the toggled check mark only shows in
		// a freshly drawn row.
		assertEquals(R.drawable.checkbox_checked, icon(row(list, at).findViewById(R.id.addperson_ck)));

		String reply = as(me, "group", "createprivacy", "uids[]", friend.uid);
		int gid = Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
		// Member control type 2 on the friend is expected to put them on the group's manager list.
		as(me, "group", "memctrl", "gid", gid, "uid", friend.uid, "type", 2);
		GroupAdminListActivity admins = open(GroupAdminListActivity.class,
				intent(GroupAdminListActivity.class).putExtra("INTENT_GID", gid));
		ListView adminList = admins.findViewById(R.id.admin_list);
		waitUntil(() -> adminList.getAdapter().getCount() == 1);
		assertEquals("vpick_friend", text(row(adminList, 0), R.id.userlist_name));
	}

	// Pictures grid in the diary editor: chosen photos plus an "add" cell until there are nine
	@Test
	public void editorPictureGrid() throws Exception {
		File folder = photoFolder("Grid", 9);
		CreateDiaryActivity editor = open(CreateDiaryActivity.class,
				intent(CreateDiaryActivity.class).putExtra("INTENT_TYPE", 1));
		GridView grid = editor.findViewById(R.id.mydiaryaddimg);
		pick(editor, folder, 2);
		// Two photos plus the add cell make three cells.
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		pick(editor, folder, 7);
		// Seven more bring the photos to nine, so the add cell is gone and the count is exactly
		// nine.
		waitUntil(() -> grid.getAdapter().getCount() == 9);
	}

	// Photo-delete pager: a tap on the photo returns the list as "listfromdel" and closes
	@Test
	public void photoDeletePager() throws Exception {
		File folder = photoFolder("Pager", 2);
		CreateDiaryActivity editor = open(CreateDiaryActivity.class,
				intent(CreateDiaryActivity.class).putExtra("INTENT_TYPE", 1));
		GridView grid = editor.findViewById(R.id.mydiaryaddimg);
		pick(editor, folder, 2);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		// Tapping the second photo opens DeletePhoto positioned on item 1.
		grid.performItemClick(row(grid, 1), 1, 1);
		DeletePhoto pager = open(DeletePhoto.class, started(editor, DeletePhoto.class));
		ViewPagerFixed pages = (ViewPagerFixed) find(root(pager), View.NO_ID, null, ViewPagerFixed.class);
		waitUntil(() -> pages.getChildCount() > 0);
		assertEquals(1, pages.getCurrentItem());
		assertTrue(pages.getChildAt(0).performClick());
		assertTrue(pager.isFinishing());
		assertEquals(1, shadowOf(pager).getResultCode());
		// The result code is 1, and both photos come back under listfromdel.
		assertEquals(2, shadowOf(pager).getResultIntent().getStringArrayListExtra("listfromdel").size());
	}

	/** The album picker's answer to the editor: the first n photos of the folder. */
	private static void pick(CreateDiaryActivity editor, File folder, int n) {
		// Paths follow the p0.png, p1.png, … names, so folder must hold at least n such files.
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			paths.add(new File(folder, "p" + i + ".png").getPath());
		}
		Intent album = new Intent(editor, com.dordelix.view.widget.ChooseAlbumActivity.class);
		// The album intent is started with request code 4 first, so receiveResult can match the
		// result to that request and route the paths into the editor's result handling.
		editor.startActivityForResult(album, 4);
		shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_PIC_ARRAY", paths));
	}

	/** The pager's page in sight. */
	private static View shownPage(ViewPagerFixed pager) {
		// Waits for layout, because before it every page's left edge is 0. The visible page is the
		// one whose left edge equals the pager's scroll offset.
		waitUntil(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page in sight");
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static int icon(View image) {
		// Reads the drawable resource id the image view was given, so icons can be compared by
		// resource.
		return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
