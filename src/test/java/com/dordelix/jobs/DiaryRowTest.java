package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.UserInfo;
import com.dordelix.server.Gifts;
import com.dordelix.server.User;
import com.dordelix.ui.PostCommentActivity;
import com.dordelix.ui.mydiary.DiaryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DiaryRowTest extends ViewsBase {
	// Read a list of diary posts: time, place, text, picture layouts, likers and replies in a user's diary list
	@Test
	public void readDiaryRows() throws Exception {
		logIn("row_reader", "secret1");
		User author = newUser("row_author", "secret1");
		diary(author, "one picture", Gifts.picture(1, 0));
		diary(author, "five", pictures(5));
		int bid = diary(author, "four [1_smile]", pictures(4));
		as(newUser("row_fan1", "secret1"), "blog", "dolike", "bid", bid);
		as(newUser("row_fan2", "secret1"), "blog", "dolike", "bid", bid);
		as(author, "blog", "doreply", "bid", bid, "content", "thanks all");
		ListView list = list(new Intent().putExtra("INTENT_TYPE", 4).putExtra("INTENT_OBJ", info(author)), 3);

		View four = row(list, 1);
		assertEquals("four [1_smile]", text(four, R.id.MyDiaryAdapter_neirong_tv));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(four, R.id.diary_time));
		assertEquals(View.VISIBLE, four.findViewById(R.id.layoutMultiPic4).getVisibility());
		assertEquals(View.GONE, four.findViewById(R.id.layoutMultiPic9).getVisibility());
		assertEquals("(2)", text(four, R.id.MyDiaryAdapter_zan_no));
		assertEquals(" row_fan2 ", ((TextView) ((ViewGroup) four.findViewById(R.id.mydiary_zan)).getChildAt(0)
				.findViewById(R.id.textView)).getText().toString());
		assertTrue(findText(four, "thanks all").isShown());
		assertEquals("(1)", text(four, R.id.MyDiaryAdapter_pinglun_no));

		View five = row(list, 2);
		assertEquals(View.VISIBLE, five.findViewById(R.id.layoutMultiPic9).getVisibility());
		assertEquals(5, shownImages(five.findViewById(R.id.layoutMultiPic9)));
		View one = row(list, 3);
		assertTrue(find(one, 0, 2).isShown());
		assertEquals(View.GONE, one.findViewById(R.id.layoutMultiPic).getVisibility());
	}

	// Like or unlike a post: the row changes at once and the server keeps the like
	@Test
	public void likeAndUnlike() throws Exception {
		User me = logIn("row_liker", "secret1");
		int bid = diary(newUser("row_liked", "secret1"), "like me");
		ListView list = detail(bid);
		View row = row(list, 0);
		click(row, R.id.MyDiaryAdapter_zan);
		assertEquals(list.getContext().getString(R.string.liked), text(row(list, 0), R.id.MyDiaryAdapter_zan_tv));
		assertEquals("(1)", text(row(list, 0), R.id.MyDiaryAdapter_zan_no));
		waitUntil(() -> likes(bid).contains(me.uid));
		click(row(list, 0), R.id.MyDiaryAdapter_zan);
		assertEquals(list.getContext().getString(R.string.like), text(row(list, 0), R.id.MyDiaryAdapter_zan_tv));
		waitUntil(() -> !likes(bid).contains(me.uid));
	}

	// Comment on a post: the comment button opens the comment screen for that post
	@Test
	public void commentButton() throws Exception {
		logIn("row_commenter", "secret1");
		int bid = diary(newUser("row_commented", "secret1"), "say something");
		ListView list = detail(bid);
		assertTrue(parent(row(list, 0), R.id.MyDiaryAdapter_pinglun_img).performClick());
		Intent comment = started((android.app.Activity) list.getContext(), PostCommentActivity.class);
		assertEquals(bid, comment.getIntExtra("bid", comment.getIntExtra("INTENT_BID", 0)));
	}

	private java.util.List<Integer> likes(int bid) {
		synchronized (server.store) {
			return new java.util.ArrayList<Integer>(server.diaries.diary(bid).likes.keySet());
		}
	}

	private static byte[][] pictures(int n) {
		byte[][] all = new byte[n][];
		for (int i = 0; i < n; i++) {
			all[i] = Gifts.picture(0x101010 * (i + 1), i % 3);
		}
		return all;
	}

	private static UserInfo info(User user) {
		UserInfo info = new UserInfo();
		info.uid = user.uid;
		info.username = user.username;
		return info;
	}

	/** The diary list that the intent opens, once it holds the rows. */
	private static ListView list(Intent intent, int rows) {
		DiaryActivity diary = open(DiaryActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), DiaryActivity.class));
		ListView list = diary.findViewById(R.id.mydiary_list);
		waitUntil(() -> list.getAdapter().getCount() >= rows);
		return list;
	}

	private static ListView detail(int bid) {
		return list(new Intent().putExtra("INTENT_TYPE", 10).putExtra("INTENT_BID", bid), 1);
	}

	private static int shownImages(View view) {
		int n = view instanceof android.widget.ImageView && view.getVisibility() == View.VISIBLE ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			n += child.getVisibility() == View.VISIBLE ? shownImages(child) : 0;
		}
		return n;
	}

	/** The view holding the one with the id (the row's buttons get the row position as their id). */
	static View parent(View row, int id) {
		return (View) row.findViewById(id).getParent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
