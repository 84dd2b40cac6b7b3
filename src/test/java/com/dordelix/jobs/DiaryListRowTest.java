/*
 * Tests how rows of DiaryActivity lists are drawn and what their parts do. It covers text, time,
 * picture layouts, likers and replies, and the buttons that open the comment screen, profiles,
 * group info, the picture viewer, the video player and shared content. It also covers audio
 * playback and likes and comments refused by the author's settings. Posts, likes, replies and
 * shares are made on the server with diary and as before a list opens. list opens DiaryActivity
 * with the given extras and waits for enough adapter entries: a user's list uses type 4 with
 * INTENT_OBJ, a list by address type 6 with INTENT_URL, and one post type 10 with INTENT_BID. Row
 * views are freshly bound from the adapter for each check, so every assertion sees the current
 * data.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.dordelix.ui.RecordVideo.VideoViewActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.view.SeeBigPicActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DiaryListRowTest extends ViewsBase {
	// Read a list of diary posts: time, place, text, picture layouts, likers and replies in a user's diary list
	@Test
	public void readDiaryRows() throws Exception {
		// The reader is not the author, so the list shows another user's posts.
		logIn("vrow_reader", "secret1");
		User author = newUser("vrow_author", "secret1");
		diary(author, "one picture", Gifts.picture(1, 0));
		diary(author, "five", pictures(5));
		// Only this post gets likes and a reply: two likers and one reply. Its text, with the
		// bracketed tag, is asserted exactly as posted.
		int bid = diary(author, "four [1_smile]", pictures(4));
		as(newUser("vrow_fan1", "secret1"), "blog", "dolike", "bid", bid);
		as(newUser("vrow_fan2", "secret1"), "blog", "dolike", "bid", bid);
		as(author, "blog", "doreply", "bid", bid, "content", "thanks all");
		// The author's list (type 4) is opened and waited on until it has at least three entries.
		ListView list = list(new Intent().putExtra("INTENT_TYPE", 4).putExtra("INTENT_OBJ", info(author)), 3);

		// Posts come newest first: four pictures at position 1, five at 2, one at 3.
		View four = row(list, 1);
		assertEquals("four [1_smile]", text(four, R.id.MyDiaryAdapter_neirong_tv));
		long posted;
		synchronized (server.store) {
			posted = server.diaries.diary(bid).dateline * 1000L;
		}
		// The server's dateline is in seconds, hence the multiplication by 1000. It is formatted
		// as HH:mm in the default time zone and compared with the row's time.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(posted)), text(four, R.id.diary_time));
		// Four pictures use the 2x2 layout, not the nine-cell one.
		assertEquals(View.VISIBLE, four.findViewById(R.id.layoutMultiPic4).getVisibility());
		assertEquals(View.GONE, four.findViewById(R.id.layoutMultiPic9).getVisibility());
		assertEquals("(2)", text(four, R.id.MyDiaryAdapter_zan_no));
		// The first liker shown is vrow_fan2, the later of the two, padded with a space on each
		// side.
		assertEquals(" vrow_fan2 ", ((TextView) ((ViewGroup) four.findViewById(R.id.mydiary_zan)).getChildAt(0)
				.findViewById(R.id.textView)).getText().toString());
		assertTrue(findText(four, "thanks all").isShown());
		assertEquals("(1)", text(four, R.id.MyDiaryAdapter_pinglun_no));

		View five = row(list, 2);
		assertEquals(View.VISIBLE, five.findViewById(R.id.layoutMultiPic9).getVisibility());
		// Five pictures use the nine-cell layout, and exactly five ImageViews in it are visible.
		assertEquals(5, shownImages(five.findViewById(R.id.layoutMultiPic9)));
		View one = row(list, 3);
		assertTrue(find(one, 0, 2).isShown());
		// A single picture is shown outside the multi-picture layouts, which stay gone.
		assertEquals(View.GONE, one.findViewById(R.id.layoutMultiPic).getVisibility());
	}

	// Comment on a post: the comment button opens the comment screen, or the post itself in the compact list
	@Test
	public void commentButton() throws Exception {
		logIn("vrow_commenter", "secret1");
		int bid = diary(newUser("vrow_commented", "secret1"), "say something");
		ListView list = detail(bid);
		// The clickable part is the parent of the comment icon, not the icon itself.
		assertTrue(parent(row(list, 0), R.id.MyDiaryAdapter_pinglun_img).performClick());
		Intent comment = started((android.app.Activity) list.getContext(), PostCommentActivity.class);
		assertEquals(bid, comment.getIntExtra("bid", 0));

		// A type-6 list built from the author's ubloglist address, with INTENT_APP 2. There the
		// same button opens the post itself (type 10, with its bid) instead of the comment screen.
		ListView compact = list(new Intent().putExtra("INTENT_TYPE", 6).putExtra("INTENT_APP", 2).putExtra("INTENT_URL",
				"http://" + HOST + "/index.php?app=blog&act=ubloglist&uid=" + server.store.userByName("vrow_commented").uid), 1);
		assertTrue(parent(row(compact, 0), R.id.MyDiaryAdapter_pinglun_img).performClick());
		Intent post = started((android.app.Activity) compact.getContext(), DiaryActivity.class);
		assertEquals(10, post.getIntExtra("INTENT_TYPE", 0));
		assertEquals(bid, post.getIntExtra("INTENT_BID", 0));
	}

	// Open a profile from the list: author, liker, comment author, replied-to user, my own name, a group post's group
	@Test
	public void openProfilesFromTheList() throws Exception {
		User me = logIn("vrow_prof", "secret1");
		User author = newUser("vrow_prof_author", "secret1");
		User fan = newUser("vrow_prof_fan", "secret1");
		int bid = diary(author, "who is who");
		as(fan, "blog", "dolike", "bid", bid);
		// The reply's rid is cut from the JSON reply; the regex takes the digits whether or not
		// they are quoted.
		String reply = as(fan, "blog", "doreply", "bid", bid, "content", "first");
		// My reply "second" answers the fan's reply through uprid, so its row names the fan as the
		// user replied to.
		as(me, "blog", "doreply", "bid", bid, "content", "second", "uprid", reply.replaceAll(".*\"rid\":\"?(\\d+).*", "$1"));
		ListView list = detail(bid);
		android.app.Activity diary = (android.app.Activity) list.getContext();
		assertTrue(row(list, 0).findViewById(R.id.layoutLeftFace).performClick());
		assertEquals(author.uid, started(diary, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		ViewGroup likers = row(list, 0).findViewById(R.id.mydiary_zan);
		// The first child of the likers' strip is the fan, the only liker.
		assertTrue(likers.getChildAt(0).performClick());
		assertEquals(fan.uid, started(diary, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		View mine = findText(row(list, 0), "second");
		// Climbs from the "second" text view until an ancestor holds the comment-name view, which
		// is the comment's own container.
		while (mine.findViewById(R.id.nearByDiaryAdapter_commentName_tv) == null) {
			mine = (View) mine.getParent();
		}
		assertTrue(mine.findViewById(R.id.TextViewReplyReplyName).performClick());
		assertEquals(fan.uid, started(diary, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		// Tapping my own name opens MyInfo, not UserInfoActivity.
		assertTrue(mine.findViewById(R.id.nearByDiaryAdapter_commentName_tv).performClick());
		started(diary, MyInfo.class);

		String group = as(author, "group", "creategroup", "gname", "Row group", "glocation", "Porto");
		int gid = Integer.parseInt(group.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
		// An empty picture array and the gid field make this a post in the group.
		diary(author, "in the group", new byte[0][], "gid", gid);
		// The group's blog list (type 6, INTENT_APP 1). Row 1 shows the group's name, its one
		// member (the creator) and its location.
		list = list(new Intent().putExtra("INTENT_TYPE", 6).putExtra("INTENT_APP", 1).putExtra("INTENT_URL",
				"http://" + HOST + "/index.php?app=group&act=blog&gid=" + gid), 1);
		View row = row(list, 1);
		assertEquals("Row group", text(row, R.id.textViewUserName));
		assertEquals("(1)", text(row, R.id.textViewGroupMembers));
		assertEquals("Porto", text(row, R.id.textViewGroupLocation));
		// Tapping the group part of the row opens GroupInfoActivity with the gid.
		assertTrue(row.findViewById(R.id.layoutUserInfo).performClick());
		assertEquals(gid, started((android.app.Activity) list.getContext(), GroupInfoActivity.class)
				.getIntExtra("INTENT_GID", 0));
	}

	// Play a post's audio: play downloads then plays, a second clip stops the first, a tap stops it
	@Test
	public void playPostAudio() throws Exception {
		logIn("vrow_audio", "secret1");
		User author = newUser("vrow_audio_author", "secret1");
		// Two audio posts of 7 and 4 seconds. The newer 4-second one is row 1 and shows 4".
		diary(author, "", new byte[0][], "audio", new byte[] { 1, 2, 3 }, "audio_length", "7");
		diary(author, "", new byte[0][], "audio", new byte[] { 4, 5, 6 }, "audio_length", "4");
		ListView list = list(new Intent().putExtra("INTENT_TYPE", 4).putExtra("INTENT_OBJ", info(author)), 2);
		assertEquals("4\"", text(row(list, 1), R.id.TextViewAudioTime));
		// Both clips must be downloaded and registered with the media player shadow before any
		// play button is pressed.
		playable(list, 1);
		playable(list, 2);
		assertTrue(audioButton(list, 1).performClick());
		waitUntil(() -> icon(audioButton(list, 1)) == R.drawable.ic_pause);
		// Starting the second clip stops the first, whose icon returns to ic_play; a second tap on
		// the playing clip stops it.
		assertTrue(audioButton(list, 2).performClick());
		waitUntil(() -> icon(audioButton(list, 2)) == R.drawable.ic_pause);
		assertEquals(R.drawable.ic_play, icon(audioButton(list, 1)));
		assertTrue(audioButton(list, 2).performClick());
		waitUntil(() -> icon(audioButton(list, 2)) == R.drawable.ic_play);
	}

	// Watch a post's video: the thumbnail opens the video player with the video's address
	@Test
	public void watchPostVideo() throws Exception {
		logIn("vrow_video", "secret1");
		int bid = diary(newUser("vrow_video_author", "secret1"), "film", new byte[0][], "video", new byte[] { 9, 9 },
				"video_image", Gifts.picture(0x777777, 0), "video_time", "12");
		ListView list = detail(bid);
		assertEquals("12\"", text(row(list, 0), R.id.TextViewVideoS));
		// The thumbnail opens VideoViewActivity with a path equal to the server's video field for
		// the post.
		assertTrue(row(list, 0).findViewById(R.id.ImageViewVideoPic).performClick());
		String video;
		synchronized (server.store) {
			video = server.diaries.diary(bid).video;
		}
		assertEquals(video, started((android.app.Activity) list.getContext(), VideoViewActivity.class)
				.getStringExtra("path"));
		// A video the server can't serve: the loading dialog closes
		VideoViewActivity player = open(VideoViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoViewActivity.class).putExtra("path", "http://" + HOST + "/files/99999"));
		// Robolectric creates no surface, so the player's surface callback is called by hand with
		// a SurfaceTexture. That shows the loading dialog, which must close once loading the video
		// fails.
		player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 640, 360);
		assertNotNull(LoadingDialog.dialog);
		waitUntil(() -> LoadingDialog.dialog == null);
	}

	// Open a post's pictures: the viewer starts at the tapped picture of a 2x2 grid
	@Test
	public void openPostPictures() throws Exception {
		logIn("vrow_pics", "secret1");
		ListView list = detail(diary(newUser("vrow_pics_author", "secret1"), "four", pictures(4)));
		// The tapped cell is the third picture of four, so the viewer's index reads 3/4.
		assertTrue(find(row(list, 0).findViewById(R.id.layoutMultiPic4), 2, 0).performClick());
		// The started intent is passed to open, so the viewer actually launches.
		SeeBigPicActivity viewer = open(SeeBigPicActivity.class,
				started((android.app.Activity) list.getContext(), SeeBigPicActivity.class));
		assertEquals("3/4", ((TextView) viewer.findViewById(R.id.textViewChatIndexInfo)).getText().toString());
	}

	// Open shared content: a shared diary opens that diary, a shared hot topic its page, a deleted one says so
	@Test
	public void openSharedContent() throws Exception {
		logIn("vrow_share", "secret1");
		User author = newUser("vrow_share_author", "secret1");
		User sharer = newUser("vrow_share_sharer", "secret1");
		int shared = diary(author, "worth sharing");
		int hot = diary(author, "hot one");
		int gone = diary(author, "soon gone");
		as(sharer, "blog", "dolike", "bid", hot);
		// After the sharer's like and the hot call, the diary carries a hid, which is read under
		// the lock.
		as(sharer, "hot", "home");
		int hid;
		synchronized (server.store) {
			hid = server.diaries.diary(hot).hid;
		}
		as(sharer, "blog", "doshare", "bid", shared, "c_text", "look");
		as(sharer, "blog", "doshare", "hid", hid, "c_text", "hot look");
		as(sharer, "blog", "doshare", "bid", gone, "c_text", "gone look");
		// The third shared diary is deleted after it was shared, so its share row shows
		// blog_deleted.
		as(author, "blog", "blogdel", "bid", gone);
		// Shares come newest first: the deleted one at 1, the hot topic at 2, the diary at 3.
		ListView list = list(new Intent().putExtra("INTENT_TYPE", 4).putExtra("INTENT_OBJ", info(sharer)), 3);
		android.app.Activity diary = (android.app.Activity) list.getContext();
		assertEquals(diary.getString(R.string.blog_deleted), text(row(list, 1), R.id.shareContent));
		assertTrue(row(list, 1).findViewById(R.id.content).performClick());
		// Tapping a share of a deleted diary only shows a toast and starts nothing.
		assertEquals(diary.getString(R.string.blog_deleted), toast());
		assertTrue(row(list, 2).findViewById(R.id.content).performClick());
		// The hot topic's hid is passed as a string in INTENT_ID.
		assertEquals("" + hid, started(diary, HotDetailActivity.class).getStringExtra("INTENT_ID"));
		assertEquals("worth sharing", text(row(list, 3), R.id.shareContent));
		assertTrue(row(list, 3).findViewById(R.id.content).performClick());
		Intent opened = started(diary, DiaryActivity.class);
		assertEquals(10, opened.getIntExtra("INTENT_TYPE", 0));
		assertEquals(shared, opened.getIntExtra("INTENT_BID", 0));
	}

	// Row checks: likes and comments turned off by the author's settings are refused with their toasts
	@Test
	public void likeAndCommentTurnedOff() throws Exception {
		logIn("vrow_off", "secret1");
		User author = newUser("vrow_off_author", "secret1");
		// The reader and author are not friends, and the post carries fw_reply 1; both the like
		// and the comment are refused.
		int bid = diary(author, "friends only", new byte[0][], "fw_reply", "1");
		ListView list = detail(bid);
		click(row(list, 0), R.id.MyDiaryAdapter_zan);
		assertEquals(list.getContext().getString(R.string.blog_disable_like), toast());
		assertTrue(parent(row(list, 0), R.id.MyDiaryAdapter_pinglun_img).performClick());
		assertEquals(list.getContext().getString(R.string.blog_disable_comment), toast());
		// The refused like is not recorded on the server either.
		assertTrue(likes(bid).isEmpty());
	}

	/** The row's audio clip, once downloaded, is one the player can play. */
	private static void playable(ListView list, int position) {
		// getItemAtPosition takes the same positions as row, so the post matches the row clicked
		// later.
		com.dordelix.model.DiaryPost post = (com.dordelix.model.DiaryPost) list.getItemAtPosition(position);
		String path = com.dordelix.utils.ImageFileCache.getCachePath(post.audio);
		// The clip's cache path comes from the post's audio address, and the wait holds until the
		// download has written that file.
		waitUntil(() -> new java.io.File(path).exists());
		// The clip is registered as lasting 3000 ms with no preparation delay, so the player
		// shadow can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private static View audioButton(ListView list, int position) {
		// The first child of layoutAudioUI is the play and pause image.
		return ((ViewGroup) row(list, position).findViewById(R.id.layoutAudioUI)).getChildAt(0);
	}

	private static int icon(View image) {
		// Gives the resource id the image's drawable was made from, for comparing with ic_play and
		// ic_pause.
		return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private java.util.List<Integer> likes(int bid) {
		synchronized (server.store) {
			// The likers' uids are copied under the lock, so the caller can read them after the
			// lock is released.
			return new java.util.ArrayList<Integer>(server.diaries.diary(bid).likes.keySet());
		}
	}

	private static byte[][] pictures(int n) {
		byte[][] all = new byte[n][];
		for (int i = 0; i < n; i++) {
			// Each index gets its own colour, for example i=2 gives 0x303030 with 2 as the second
			// argument, so no two pictures are equal.
			all[i] = Gifts.picture(0x101010 * (i + 1), i % 3);
		}
		return all;
	}

	private static UserInfo info(User user) {
		// Only uid and username are set; that is what the type-4 list reads from INTENT_OBJ here.
		UserInfo info = new UserInfo();
		info.uid = user.uid;
		info.username = user.username;
		return info;
	}

	/** The diary list that the intent opens, once it holds the rows. */
	private static ListView list(Intent intent, int rows) {
		// setClass lets callers pass intents without a component.
		DiaryActivity diary = open(DiaryActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), DiaryActivity.class));
		ListView list = diary.findViewById(R.id.mydiary_list);
		// Waits for at least rows entries, header included, so extra entries do not stall the
		// wait.
		waitUntil(() -> list.getAdapter().getCount() >= rows);
		return list;
	}

	private static ListView detail(int bid) {
		return list(new Intent().putExtra("INTENT_TYPE", 10).putExtra("INTENT_BID", bid), 1);
	}

	/**
	 * Counts visible ImageViews in the tree. Children that are not visible are skipped whole,
	 * together with all their descendants.
	 */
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
		// Buttons get the row position as their id, so the listener sits on the parent of the view
		// with the layout id.
		return (View) row.findViewById(id).getParent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
