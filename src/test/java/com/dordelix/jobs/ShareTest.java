package com.dordelix.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordelix.R;
import com.dordelix.server.Gifts;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.contacts.InviteActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.a.l;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.b_2;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;

import org.junit.Before;
import org.junit.Test;

public class ShareTest extends AppTest {
	@Before
	public void forgetSentShares() {
		e.sent.clear();
		com.sina.weibo.sdk.api.a.i.sent.clear();
	}

	// Share to a WeChat friend: the invite page's link with the app icon as thumbnail; the screen closes; WeChat's answer is told
	@Test
	public void inviteLinkToAWeChatFriend() {
		logIn("share_user", "secret1");
		// The login's account sync stores the app's link after the welcome toast.
		waitUntil(() -> !AppSettings.getInstance().getValue("DORDELIX_URL").isEmpty());
		InviteActivity invite = open(InviteActivity.class);
		click(root(invite), R.id.email);
		WXEntryActivity share = open(WXEntryActivity.class, started(invite, WXEntryActivity.class));
		press(share, R.string.wxentry_weixin_friend);
		assertTrue(share.isFinishing());
		j sent = e.sent.get(0);
		assertEquals(0, sent.c_3);
		assertEquals(AppSettings.getInstance().getValue("DORDELIX_URL"), ((WXWebpageObject) sent.b.mediaObject).webpageUrl);
		assertEquals(AppSettings.getInstance().getValue("SHARE_TO_OTHER_APP_MSG"), sent.b.description);
		assertTrue(sent.b.thumbData.length > 0);
		WXEntryActivity answer = open(WXEntryActivity.class, new Intent());
		b_2 ok = new b_2();
		answer.a(ok);
		assertEquals(answer.getString(R.string.errcode_success), toast());
		b_2 refused = new b_2();
		refused.a = -2;
		open(WXEntryActivity.class, new Intent()).a(refused);
		assertEquals(answer.getString(R.string.errcode_false), toast());
	}

	// Share to WeChat Moments: a diary's picture not yet cached is downloaded (loading dialog) and becomes the thumbnail
	@Test
	public void diaryToMomentsWithItsPicture() {
		logIn("moments_user", "secret1");
		byte[] picture = Gifts.picture(0x3366cc, 1);
		WXEntryActivity share = open(WXEntryActivity.class, diaryShare(picture));
		press(share, R.string.wxentry_weixin_timeline);
		assertNotNull(LoadingDialog.dialog);
		waitUntil(() -> !e.sent.isEmpty());
		j sent = e.sent.get(0);
		assertEquals(1, sent.c_3);
		assertEquals("http://member.service.example/index.php?app=blog&act=blogview&bid=7",
				((WXWebpageObject) sent.b.mediaObject).webpageUrl);
		assertEquals("A walk by the sea", sent.b.description);
		assertArrayEquals(picture, sent.b.thumbData);
		waitUntil(share::isFinishing);
	}

	// Share to Weibo: the text is the description and the link, the picture downloaded first
	@Test
	public void diaryToWeiboWithItsPicture() {
		logIn("weibo_user", "secret1");
		WXEntryActivity share = open(WXEntryActivity.class, diaryShare(Gifts.picture(0xcc6633, 2)));
		press(share, R.string.wxentry_weibo);
		waitUntil(() -> !com.sina.weibo.sdk.api.a.i.sent.isEmpty());
		l sent = (l) com.sina.weibo.sdk.api.a.i.sent.get(0);
		assertEquals("A walk by the sea http://member.service.example/index.php?app=blog&act=blogview&bid=7",
				sent.b.a.g);
		assertNotNull(sent.b.b);
		// A picture the server can't serve: the loading dialog closes and the share goes out with the app icon
		ShareInfo lost = new ShareInfo();
		lost.text = "Lost picture";
		lost.url = "http://member.service.example/index.php?app=blog&act=blogview&bid=8";
		lost.imageUrl = "http://member.service.example/files/99999";
		lost.cacheEnabled = true;
		press(open(WXEntryActivity.class, intent(lost)), R.string.wxentry_weibo);
		waitUntil(() -> com.sina.weibo.sdk.api.a.i.sent.size() == 2);
		assertNull(LoadingDialog.dialog);
		assertNotNull(((l) com.sina.weibo.sdk.api.a.i.sent.get(1)).b.b);
	}

	// Share checks: no link sends the text alone; nothing to say sends nothing; a big thumbnail gives way to the
	// app icon; a picture that cannot be fetched gives way to the app icon too, and the loading dialog and the screen close
	@Test
	public void shareChecks() {
		logIn("share_checks", "secret1");
		ShareInfo info = new ShareInfo();
		info.text = "Just text";
		press(open(WXEntryActivity.class, intent(info)), R.string.wxentry_weixin_friend);
		assertEquals("Just text", ((WXTextObject) e.sent.get(0).b.mediaObject).text);
		info.text = "";
		press(open(WXEntryActivity.class, intent(info)), R.string.wxentry_weixin_friend);
		assertEquals(1, e.sent.size());
		info.url = "http://member.service.example/index.php?app=hot&act=hotview&hid=3";
		info.text = "Hot topic";
		info.thumbnail = new byte[40 * 1024];
		press(open(WXEntryActivity.class, intent(info)), R.string.wxentry_weixin_friend);
		assertTrue(e.sent.get(1).b.thumbData.length < 32 * 1024);
		info.thumbnail = null;
		info.cacheEnabled = true;
		info.imageUrl = "http://member.service.example/files/99999";
		WXEntryActivity share = open(WXEntryActivity.class, intent(info));
		press(share, R.string.wxentry_weixin_friend);
		waitUntil(() -> e.sent.size() == 3);
		waitUntil(share::isFinishing);
		assertNull(LoadingDialog.dialog);
		assertTrue(e.sent.get(2).b.thumbData.length > 0);
	}

	/** The share of a diary with a picture, as the diary's menu builds it. */
	private Intent diaryShare(byte[] picture) {
		ShareInfo info = new ShareInfo();
		info.title = "A walk by the sea";
		info.text = "A walk by the sea";
		info.url = "http://member.service.example/index.php?app=blog&act=blogview&bid=7";
		info.imageUrl = server.store.saveFile(picture, "member.service.example");
		info.cacheEnabled = true;
		info.type = 3;
		return intent(info);
	}

	private static Intent intent(ShareInfo info) {
		return new Intent().putExtra("INTENT_SHARE", info);
	}

	private static void press(WXEntryActivity share, int textRes) {
		assertTrue(findText(root(share), share.getString(textRes)).performClick());
	}
}
