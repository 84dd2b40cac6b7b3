/*
 * Drives the password screens end to end against the test's server: recovery by a mailed code,
 * recovery by friends vouching, a help request, resets from the login and change-password screens,
 * and an ordinary change. Most tests create their users on the server and open the first screen.
 * Each next screen is then opened from the Intent the previous one started, so the chain follows
 * the app's own navigation and extras. Two private helpers finish most flows: newPassword fills
 * both password fields and submits, and assertLoggedIn checks the outcome on the screen, on the
 * server and in the local database.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.login.EmailActivity;
import com.dordelix.ui.login.FindPSWbyFriendActivity;
import com.dordelix.ui.login.FindPasswordActivity;
import com.dordelix.ui.login.PasswdNotFoundActivity;
import com.dordelix.ui.login.ResetPasswordActivity;
import com.dordelix.ui.settings.ModifyPasswordActivity;

import org.junit.Test;

public class PasswordTest extends AppTest {
	/**
	 * Types the same password into both fields and taps R.id.button. Callers pass the pair of
	 * field ids because the mail screen uses editText2/editText3 and the reset screen uses
	 * editText/editText2.
	 */
	private static void newPassword(View root, int first, int second, String password) {
		type(root, first, password);
		type(root, second, password);
		click(root, R.id.button);
	}

	/**
	 * Checks three effects of a successful reset: the welcome toast built from the username, the
	 * server's User now holding the new password, and the local database's global key equal to the
	 * user's authcode.
	 */
	private void assertLoggedIn(User user, String password) {
		assertEquals(user.username + ", welcome back", toast());
		assertEquals(password, user.password);
		assertEquals(user.authcode, DordelixDatabase.getInstance().queryGlobalKey());
	}

	// Forgot password: FindPasswordActivity, the code from the mail in EmailActivity, logged in with the new password
	@Test
	public void recoverByMailCode() {
		User user = newUser("mail_user", "oldpass1");
		// The email is set on the server's User after creation, so the recovery mail goes to this
		// address and mailTo below can read it.
		user.email = "mail_user@example.com";
		Activity find = open(FindPasswordActivity.class);
		type(root(find), R.id.editText, "mail_user");
		click(root(find), R.id.button);
		// The Intent that FindPasswordActivity started is replayed with open, so whatever extras
		// it carries reach EmailActivity.
		View root = root(open(EmailActivity.class, started(find, EmailActivity.class)));
		// The text mailed to the user's address is typed as the code before the new password is
		// submitted.
		type(root, R.id.editText, mailTo("mail_user@example.com"));
		newPassword(root, R.id.editText2, R.id.editText3, "newpass1");
		assertLoggedIn(user, "newpass1");
	}

	// Forgot password: friends vouch in FindPSWbyFriendActivity, then a new password in ResetPasswordActivity
	@Test
	public void recoverByFriends() {
		User user = newUser("friend_user", "oldpass1");
		User friend = newUser("friend_one", "secret1");
		// befriend changes shared server state, so it runs under the store lock, the same lock
		// these tests hold wherever they touch server collections.
		synchronized (server.store) {
			server.contacts.befriend(user.uid, friend.uid);
		}
		Activity find = open(FindPasswordActivity.class);
		type(root(find), R.id.editText, "friend_user");
		click(root(find), R.id.button);
		Activity friends = open(FindPSWbyFriendActivity.class, started(find, FindPSWbyFriendActivity.class));
		// Submitting with nobody chosen must be refused with this toast before any friend is
		// picked.
		click(root(friends), R.id.button1);
		assertEquals("Select at least one friend", toast());
		GridView grid = (GridView) friends.findViewById(R.id.gridView1);
		// The adapter's first cell is built directly and clicked to pick the only friend.
		// performClick returns true only when a click listener ran, so the assert also proves the
		// cell is pickable.
		assertTrue(grid.getAdapter().getView(0, null, grid).performClick());
		click(root(friends), R.id.addperson_bottom);
		// Vouching ends by starting ResetPasswordActivity, whose Intent is replayed so the new
		// password is set for friend_user.
		Intent reset = started(friends, ResetPasswordActivity.class);
		newPassword(root(open(ResetPasswordActivity.class, reset)), R.id.editText, R.id.editText2, "newpass1");
		assertLoggedIn(user, "newpass1");
	}

	// Ask for help when no recovery way exists
	@Test
	public void askForHelp() {
		Activity activity = open(PasswdNotFoundActivity.class);
		type(root(activity), R.id.editText1, "lost_user");
		type(root(activity), R.id.editText2, "lost_user@example.com");
		type(root(activity), R.id.editText3, "I lost my password");
		click(root(activity), R.id.button1);
		started(activity, MainTabActivity.class);
		assertEquals("We will answer you at this address.", mailTo("lost_user@example.com"));
	}

	// New password from the login screen's "forgot" link on the device last used (2335)
	@Test
	public void newPasswordOnKnownDevice() {
		User user = logIn("device_user", "oldpass1");
		// Blanking the saved KEY_AUTH_CODE lets LoginRegisterActivity open as if logged out, while
		// the device still knows the last user.
		AppSettings.obtainInstance().saveValue("KEY_AUTH_CODE", "");
		Activity login = open(LoginRegisterActivity.class);
		click(root(login), R.id.textView2);
		Intent intent = started(login, ResetPasswordActivity.class);
		// The forgot link skips account lookup: the Intent already carries the remembered user's
		// uid in INTENT_UID.
		assertEquals(user.uid, intent.getIntExtra("INTENT_UID", 0));
		newPassword(root(open(ResetPasswordActivity.class, intent)), R.id.editText, R.id.editText2, "newpass1");
		assertLoggedIn(user, "newpass1");
	}

	// Forgot password on the change-password screen, on the device last logged in: the reset screen for this account
	@Test
	public void forgotOnChangePassword() {
		User user = logIn("forgot_user", "oldpass1");
		Activity activity = open(ModifyPasswordActivity.class);
		click(root(activity), R.id.textViewForgetPassword);
		// The forgot link here also starts ResetPasswordActivity for the logged-in uid. The test
		// stops at the Intent and sets no password.
		assertEquals(user.uid, started(activity, ResetPasswordActivity.class).getIntExtra("INTENT_UID", 0));
	}

	// Change the password in ModifyPasswordActivity
	@Test
	public void changePassword() {
		User user = logIn("modify_user", "oldpass1");
		Activity activity = open(ModifyPasswordActivity.class);
		type(root(activity), R.id.editText1, "oldpass1");
		type(root(activity), R.id.EditText01, "newpass1");
		type(root(activity), R.id.EditText02, "newpass1");
		// Current password, new password and its repeat are filled before button1. Afterwards the
		// screen must be finishing and the server's User must hold the new password.
		click(root(activity), R.id.button1);
		assertEquals("Password changed", toast());
		assertTrue(activity.isFinishing());
		assertEquals("newpass1", user.password);
	}
}
