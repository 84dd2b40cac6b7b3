/*
 * Exercises the register tab of LoginRegisterActivity. registerTab opens the screen and selects
 * navigation item 1, and fill types a name and both passwords and presses the register button.
 * Each test then checks toasts, the started activity and the server's user store.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.login.RegisterSuccessActivity;
import com.dordelix.utils.LoadingDialog;

import org.junit.Test;

public class RegisterTest extends AppTest {
	private LoginRegisterActivity activity;

	private View registerTab() {
		activity = open(LoginRegisterActivity.class);
		// Navigation item 1 is the register tab. The returned root view is what type and click
		// search for the form fields.
		activity.getActionBar().setSelectedNavigationItem(1);
		return root(activity);
	}

	private void fill(View root, String name, String password1, String password2) {
		type(root, R.id.user_name, name);
		type(root, R.id.psw1, password1);
		type(root, R.id.psw2, password2);
		// Each fill call ends with a click, so one call is one full submit attempt.
		click(root, R.id.regist_btn);
	}

	// Register a new user
	@Test
	public void register() {
		fill(registerTab(), "reg_new", "secret1", "secret1");
		started(activity, RegisterSuccessActivity.class);
		assertEquals("Registered", toast());
		// The authcode the server gave the new user is what the app stores as its global key.
		assertEquals(server.store.userByName("reg_new").authcode, DordelixDatabase.getInstance().queryGlobalKey());
		assertTrue(activity.isFinishing());
	}

	// Register: the form's checks, each with its toast and no request
	@Test
	public void registerChecks() {
		View root = registerTab();
		// Cases and toasts pair by index. For example "abc" gives Register_toast3, "12345" entered
		// twice gives Register_toast4, and a mismatched second password gives Register_toast5.
		String[][] cases = { { "abc", "secret1", "secret1" }, { "ab-cd", "secret1", "secret1" },
				{ "1abcd", "secret1", "secret1" }, { "reg_chk", "12345", "12345" }, { "reg_chk", "secret1", "secret2" } };
		int[] toasts = { R.string.Register_toast3, R.string.Register_toast1, R.string.Register_toast2,
				R.string.Register_toast4, R.string.Register_toast5 };
		for (int i = 0; i < cases.length; i++) {
			fill(root, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(activity.getString(toasts[i]), toast());
		}
		// No loading dialog is left and reg_chk does not exist on the server, so none of the five
		// attempts reached it.
		assertNull(LoadingDialog.dialog);
		assertNull(server.store.userByName("reg_chk"));
	}

	// Check a user name: taken, then free
	@Test
	public void checkName() {
		newUser("name_taken", "secret1");
		View root = registerTab();
		type(root, R.id.user_name, "name_taken");
		click(root, R.id.check_name);
		assertEquals("This user name is taken", toast());
		// The same field is retyped and checked again, so the second toast comes from a new
		// request.
		type(root, R.id.user_name, "name_free");
		click(root, R.id.check_name);
		assertEquals("This user name can be used", toast());
	}
}
