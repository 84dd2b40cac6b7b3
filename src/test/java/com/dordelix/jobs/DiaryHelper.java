package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.PopupMenuHelper;

import java.io.IOException;

import org.robolectric.util.ReflectionHelpers;

/** Steps shared by the diary, hot, discover and favourites tests. */
abstract class DiaryHelper extends AppTest {
	/** Calls a route of the server stand-in as the user (logged in there when not yet); fields are name, value, ... */
	protected String call(User user, String app, String act, String... fields) {
		try {
			return callServer(user, "app=" + app + "&act=" + act, form(fields));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Posts a diary as the user; its bid. */
	protected int post(User user, String text, String... fields) {
		String[] all = new String[fields.length + 2];
		all[0] = "c_text";
		all[1] = text;
		System.arraycopy(fields, 0, all, 2, fields.length);
		String reply = call(user, "blog", "dopost", all);
		assertTrue(reply, reply.contains("\"220\""));
		return Integer.parseInt(reply.replaceAll(".*\"bid\":\"?(\\d+).*", "$1"));
	}

	/** A new user's public diary that he liked himself, made a hot topic; its hid. */
	protected String hotTopic(String author, String text) {
		User user = newUser(author, "secret1");
		int bid = post(user, text);
		call(user, "blog", "dolike", "bid", "" + bid);
		call(user, "hot", "newhot");
		synchronized (server.store) {
			return String.valueOf(server.diaries.diary(bid).hid);
		}
	}

	/** The first row of the list (headers counted) that shows the text, or -1. */
	protected static int rowWith(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (findText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	protected void befriend(User a, User b) {
		synchronized (server.store) {
			server.contacts.befriend(a.uid, b.uid);
		}
	}

	protected static Intent diaryIntent(int type) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DiaryActivity.class);
		intent.putExtra("INTENT_TYPE", type);
		return intent;
	}

	protected static ListView diaryList(Activity diary) {
		return (ListView) diary.findViewById(R.id.mydiary_list);
	}

	/** The number of diary rows, the header left out. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Diary row i as the list draws it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The list's header (owner's name, avatar, cover; the empty-list hint). */
	protected static View header(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the list and waits until it shows n diary rows. */
	protected static DiaryActivity openDiaries(Intent intent, int n) {
		DiaryActivity diary = open(DiaryActivity.class, intent);
		waitUntil(() -> rows(diaryList(diary)) == n);
		return diary;
	}

	/** The row's "more" button (its id is overwritten with the row's position). */
	protected static View moreButton(View row) {
		return ((ViewGroup) row.findViewById(R.id.layoutZanComment)).getChildAt(2);
	}

	protected static View commentButton(View row) {
		return ((ViewGroup) row.findViewById(R.id.layoutZanComment)).getChildAt(1);
	}

	protected static View likeButton(View row) {
		return row.findViewById(R.id.MyDiaryAdapter_zan);
	}

	/** Scrolls the list as the user does, the row at index last (header included) coming into view. */
	protected static void scrollTo(ListView list, int last) {
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScroll(list, last - 2, 3, list.getAdapter().getCount());
	}

	/** Idles the main looper for the given time (for checking that nothing more happens). */
	protected static void sleepIdle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The content of the popup menu shown last (PopupMenuHelper). */
	protected static View popupMenu() {
		PopupWindow popup = ReflectionHelpers.getStaticField(PopupMenuHelper.class, "popupWindow");
		return popup.getContentView();
	}
}
