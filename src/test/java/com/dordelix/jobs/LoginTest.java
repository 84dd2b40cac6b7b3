/*
 * Robolectric tests of login on LoginRegisterActivity. A correct name and password show a welcome
 * toast and store the user's authcode as the global key. Each rejected attempt shows its own
 * toast, and the global key stays empty.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;

import org.junit.Test;

public class LoginTest extends AppTest {
	// Log in with name and password
	@Test
	public void logInWithNameAndPassword() {
		User user = newUser("login_ok", "secret1");
		LoginRegisterActivity activity = open(LoginRegisterActivity.class);
		View root = root(activity);
		type(root, R.id.login_user_name, "login_ok");
		type(root, R.id.login_password, "secret1");
		click(root, R.id.login_btn);
		// The toast is the user name followed by the tablogin_taost string.
		assertEquals("login_ok" + activity.getString(R.string.tablogin_taost), toast());
		assertEquals(user.authcode, DordelixDatabase.getInstance().queryGlobalKey());
	}

	// Log in: empty name, empty password, wrong password
	@Test
	public void loginChecks() {
		newUser("login_chk", "secret1");
		Activity activity = open(LoginRegisterActivity.class);
		View root = root(activity);
		// Each pair is typed into the same screen in turn, and toasts matches it by index. The
		// name " " gets the empty-name toast, so a blank name counts as empty. Only the wrong
		// password gets a message from the server.
		String[][] cases = { { " ", "secret1" }, { "login_chk", "" }, { "login_chk", "wrong1" } };
		String[] toasts = { activity.getString(R.string.login_toast1), activity.getString(R.string.login_toast2),
				"Wrong user name or password" };
		for (int i = 0; i < cases.length; i++) {
			type(root, R.id.login_user_name, cases[i][0]);
			type(root, R.id.login_password, cases[i][1]);
			click(root, R.id.login_btn);
			assertEquals(toasts[i], toast());
		}
		// After three refusals, no key has been stored.
		assertEquals("", DordelixDatabase.getInstance().queryGlobalKey());
	}
}
