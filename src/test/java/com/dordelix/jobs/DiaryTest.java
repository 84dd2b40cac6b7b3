package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.UserInfo;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.mydiary.ChangeBlogPermissionActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.WatchBigImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiaryTest extends DiaryHelper {
	// My diary list: the server's list under my header, kept in the database and shown from it at once next time
	@Test
	public void myDiaryList() {
		User me = logIn("diary_me", "secret1");
		post(me, "my first words");
		DiaryActivity diary = openDiaries(diaryIntent(0), 1);
		assertEquals("my first words", text(row(diaryList(diary), 0), R.id.MyDiaryAdapter_neirong_tv));
		waitUntil(() -> "diary_me".equals(text(header(diaryList(diary)), R.id.textViewName)));
		waitUntil(() -> DordelixDatabase.getInstance().queryBlogList(0, 0).size() == 1);
		assertEquals(1, rows(diaryList(open(DiaryActivity.class, diaryIntent(0)))));
	}

	// Friends' diaries: the tab loads when it becomes visible, and not again within five minutes
	@Test
	public void friendsDiariesWhenTabShown() {
		User me = logIn("diary_friends", "secret1");
		User friend = newUser("diary_friend1", "secret1");
		befriend(me, friend);
		post(friend, "a friend writes");
		DiaryActivity tab = open(DiaryActivity.class, diaryIntent(3));
		assertEquals(0, rows(diaryList(tab)));
		tab.checkAutoRefresh(false);
		waitUntil(() -> rows(diaryList(tab)) == 1);
		assertEquals("a friend writes", text(row(diaryList(tab), 0), R.id.MyDiaryAdapter_neirong_tv));
		assertTrue(AppSettings.getInstance().getIntValue("KEY_FRIENDS_BLOG_UPDATE_TIME") > 0);
		post(friend, "written later");
		DiaryActivity again = open(DiaryActivity.class, diaryIntent(3));
		again.checkAutoRefresh(false);
		waitUntil(() -> rows(diaryList(again)) == 1);
		sleepIdle(500);
		assertEquals(1, rows(diaryList(again)));
	}

	// Another user's diary list: his header from the reply, cover to big image, "more" popup to write or to my diary
	@Test
	public void anotherUsersDiaries() {
		logIn("diary_visitor", "secret1");
		User other = newUser("diary_other", "secret1");
		post(other, "his words");
		UserInfo info = new UserInfo();
		info.uid = other.uid;
		Intent intent = diaryIntent(4).putExtra("INTENT_OBJ", info);
		DiaryActivity diary = openDiaries(intent, 1);
		View header = header(diaryList(diary));
		assertEquals("diary_other", text(header, R.id.textViewName));
		click(header, R.id.imageViewBackGround);
		started(diary, WatchBigImage.class);
		assertTrue(shadowOf(diary).getOptionsMenu().performIdentifierAction(R.id.userinfo_more, 0));
		View popup = popupMenu();
		click(popup, R.id.diary_new);
		started(diary, CreateDiaryActivity.class);
	}

	// A diary list by URL: page 1 kept for 60 s per URL and shown from there at once
	@Test
	public void diaryListByUrl() {
		User me = logIn("diary_url", "secret1");
		User friend = newUser("diary_url_friend", "secret1");
		befriend(me, friend);
		post(friend, "listed by url");
		Intent intent = diaryIntent(6).putExtra("INTENT_TITLE", "Friends' diaries").putExtra("INTENT_APP", 1)
				.putExtra("INTENT_URL", "http://member.service.example/index.php?app=discover&act=friends&u=" + me.uid);
		DiaryActivity diary = openDiaries(intent, 1);
		assertEquals("Friends' diaries", diary.getActionBar().getTitle());
		assertEquals(1, rows(diaryList(open(DiaryActivity.class, intent))));
	}

	// One diary by its bid
	@Test
	public void oneDiary() {
		logIn("diary_one", "secret1");
		int bid = post(newUser("diary_one_author", "secret1"), "only this one");
		DiaryActivity diary = openDiaries(diaryIntent(10).putExtra("INTENT_BID", bid), 1);
		assertEquals("only this one", text(row(diaryList(diary), 0), R.id.MyDiaryAdapter_neirong_tv));
	}

	// Load more: the next page when scrolled near the end; an empty page stops paging
	@Test
	public void loadMore() {
		User me = logIn("diary_pages", "secret1");
		for (int i = 1; i <= 11; i++) {
			post(me, "page words " + i);
		}
		DiaryActivity diary = openDiaries(diaryIntent(0), 10);
		ListView list = diaryList(diary);
		scrollTo(list, 8);
		waitUntil(() -> rows(list) == 11);
		assertEquals("page words 1", text(row(list, 10), R.id.MyDiaryAdapter_neirong_tv));
		ShadowToast.reset();
		scrollTo(list, 10);
		assertEquals(diary.getString(R.string.more_empty), toast());
		diary.update2();
		waitUntil(() -> rows(list) == 11);
	}

	// Change a diary's permissions (the screen gets the diary's bid): friends may see it and comment; save sends them
	@Test
	public void changeDiaryPermissions() {
		User me = logIn("diary_permissions", "secret1");
		int bid = post(me, "who may see this");
		ChangeBlogPermissionActivity screen = open(ChangeBlogPermissionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangeBlogPermissionActivity.class).putExtra("bid", bid));
		waitUntil(() -> ((CheckBox) screen.findViewById(R.id.checkbox1)).isChecked());
		click(root(screen), R.id.diary_visible);
		clickInDialog(screen.getString(R.string.choosepsn_good));
		click(root(screen), R.id.everyone_comment);
		clickInDialog(screen.getString(R.string.comment_friend));
		assertTrue(shadowOf(screen).getOptionsMenu().getItem(0).getActionView().performClick());
		assertEquals(screen.getString(R.string.saved), toast());
		synchronized (server.store) {
			assertEquals(1, server.diaries.diary(bid).fwView);
			assertEquals(1, server.diaries.diary(bid).fwReply);
		}
		assertTrue(screen.isFinishing());
	}
}
