/*
 * Tests of the contacts notification screen, with its follows and fans tabs in a ViewPager, and of
 * the invite screen. Follow relations are made through server calls before the user logs in with
 * logInSynced, and then the screen opens with INTENT_OTHER set. page reaches a tab's fragment view
 * through the pager adapter, and tab finds that view's list. The tests check rows, clicks, the
 * retry of an empty list and the server's follow state.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.InviteActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.wxapi.WXEntryActivity;

import org.junit.Test;

public class FollowsInviteTest extends ContactsBase {
	/**
	 * Set by openFollowsAndFans. page and tab read it, so the screen must be opened before either
	 * is used.
	 */
	private ContactsNotificationActivity activity;

	private void openFollowsAndFans(int uid) {
		activity = open(ContactsNotificationActivity.class, new Intent().putExtra("INTENT_OTHER", true)
				.putExtra("INTENT_UID", uid));
	}

	/** The page of tab 0 (follows) or 1 (fans). */
	private View page(int index) {
		// The adapter is cast to FragmentPagerAdapter, and the view of the fragment it returns for
		// the index is used.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		return pages.getItem(index).getView();
	}

	private ListView tab(int index) {
		return (ListView) page(index).findViewById(R.id.mydiary_list);
	}


	// My follows and fans; open a followed user; follow a fan back from the fans tab
	@Test
	public void followsAndFans() {
		User me = loggedUser("ff_me");
		User star = loggedUser("ff_star");
		User fan = loggedUser("ff_fan");
		// me follows star and fan follows me, so the follows tab should list star and the fans tab
		// fan, one row each.
		call(me, "contact", "dofollow", "touid", String.valueOf(star.uid));
		call(fan, "contact", "dofollow", "touid", String.valueOf(me.uid));
		logInSynced(me);
		openFollowsAndFans(0);
		assertEquals(activity.getString(R.string.Contact_other), activity.getActionBar().getTitle().toString());
		ListView follows = tab(0);
		waitForRows(follows, 1);
		assertEquals(star.username, text(row(follows, 0), R.id.grouplist_name));
		follows.performItemClick(null, 0, 0);
		assertEquals(star.uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
		// Selecting action bar navigation item 1 switches to the fans tab.
		activity.getActionBar().setSelectedNavigationItem(1);
		ListView fans = tab(1);
		waitForRows(fans, 1);
		View row = row(fans, 0);
		// me does not follow fan yet, so the fan's row offers UserInfo_follow. Clicking the follow
		// image's parent follows back, and the label changes to UserInfo_followed once the reply
		// arrives.
		assertEquals(activity.getString(R.string.UserInfo_follow), text(row, R.id.grouplist_follow_text));
		assertTrue(((View) row.findViewById(R.id.grouplist_follow_img).getParent()).performClick());
		waitUntil(() -> text(row(fans, 0), R.id.grouplist_follow_text).equals(activity.getString(R.string.UserInfo_followed)));
		// The server's contact graph is read while holding server.store, the lock taken for direct
		// store reads.
		synchronized (server.store) {
			assertTrue(server.contacts.follows(me.uid, fan.uid));
		}
	}

	// Follows and fans: empty lists show no_follow / no_fans; tap to retry loads what is there now
	@Test
	public void emptyListsRetry() {
		User me = loggedUser("ff_empty");
		User other = loggedUser("ff_empty_other");
		logInSynced(me);
		openFollowsAndFans(0);
		View follows = page(0);
		// With nothing followed, the page shows no_follow and the refresh1 retry. The follow made
		// on the server afterwards appears only after refresh1 is tapped.
		waitUntil(() -> follows.findViewById(R.id.no_follow).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, follows.findViewById(R.id.refresh1).getVisibility());
		call(me, "contact", "dofollow", "touid", String.valueOf(other.uid));
		click(follows, R.id.refresh1);
		waitForRows(tab(0), 1);
		assertEquals(View.GONE, follows.findViewById(R.id.no_follow).getVisibility());
	}

	// Invite friends to the app: jam id, QR page (app=index&act=invitepage), SMS, share, copy, save the QR
	@Test
	public void inviteToTheApp() {
		User me = logInSynced(newUser("ff_invite", "secret1"));
		InviteActivity invite = open(InviteActivity.class);
		waitUntil(() -> invite.findViewById(R.id.qr).getVisibility() == View.VISIBLE);
		assertEquals(me.jamId, ((TextView) invite.findViewById(R.id.textView3)).getText().toString());
		// The invite text is invite_text2 filled in with the server's inviteMoney and invitePr
		// values, in that order.
		assertEquals(String.format(invite.getString(R.string.invite_text2), server.profiles.inviteMoney,
				server.profiles.invitePr), ((TextView) invite.findViewById(R.id.textView2)).getText().toString());
		click(root(invite), R.id.msm);
		// started with no class returns the next started intent, here an ACTION_SENDTO whose
		// sms_body is the jam id alone.
		Intent sms = started(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(me.jamId, sms.getStringExtra("sms_body"));
		click(root(invite), R.id.email);
		// The email button shares through WXEntryActivity, passing a ShareInfo whose text must
		// contain the jam id.
		ShareInfo share = (ShareInfo) started(invite, WXEntryActivity.class).getSerializableExtra("INTENT_SHARE");
		assertTrue(share.text, share.text.contains(me.jamId));
		click(root(invite), R.id.button1);
		assertEquals(invite.getString(R.string.invite_toast), toast());
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(me.jamId, clipboard.getText().toString());
		invite.findViewById(R.id.imageView3).performLongClick();
		clickInDialog(invite.getString(R.string.save_to_phone));
		// Saving the QR code through the long-click dialog reports a path that ends in a slash and
		// the jam id.
		assertTrue(toast().endsWith("/" + me.jamId));
	}
}
