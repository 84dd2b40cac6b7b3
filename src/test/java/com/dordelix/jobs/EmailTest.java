/*
 * Tests for binding an email address to an account and unbinding it, run against the test server's
 * User objects. The bind test moves from BindEmailActivity to BindEmailConfirmActivity, using the
 * intent the first screen started. The unbind test starts from an account that already has an
 * address. Each test checks the toast, the screen that follows, the user's email field and the
 * KEY_BOUND_EMAIL setting.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.login.BindEmailActivity;
import com.dordelix.ui.login.BindEmailConfirmActivity;
import com.dordelix.ui.settings.BindEmailOKActivity;

import org.junit.Test;

public class EmailTest extends AppTest {
	// Bind an email, then confirm it with the code from the mail
	@Test
	public void bindAndConfirmEmail() {
		User user = logIn("bind_user", "secret1");
		Activity bind = open(BindEmailActivity.class);
		type(root(bind), R.id.editText1, "bind_user@example.com");
		click(root(bind), R.id.button1);
		// The confirm screen is opened with the intent the bind screen started, so it gets
		// whatever extras that screen passed on.
		Activity confirm = open(BindEmailConfirmActivity.class, started(bind, BindEmailConfirmActivity.class));
		View root = root(confirm);
		// mailTo gives the code sent to that address, which is the code the confirm field expects.
		type(root, R.id.bind_confirm_edittext, mailTo("bind_user@example.com"));
		click(root, R.id.bind_button);
		assertEquals("Email bound", toast());
		started(confirm, BindEmailOKActivity.class);
		// The user returned by logIn is checked directly, so a successful bind must show up in its
		// email field.
		assertEquals("bind_user@example.com", user.email);
		assertEquals("bind_user@example.com", AppSettings.obtainInstance().getValue("KEY_BOUND_EMAIL"));
	}

	// Unbind the email from BindEmailOKActivity after its confirm dialog
	@Test
	public void unbindEmail() {
		User user = newUser("unbind_user", "secret1");
		// The address is set before logging in, so BindEmailOKActivity opens on an account that is
		// already bound.
		user.email = "unbind_user@example.com";
		logIn(user);
		Activity activity = open(BindEmailOKActivity.class);
		click(root(activity), R.id.button1);
		clickInDialog(activity.getString(R.string.bind_cancel_ok));
		assertEquals(activity.getString(R.string.bindemail_cancel), toast());
		assertTrue(activity.isFinishing());
		assertEquals("", user.email);
		assertEquals("", AppSettings.obtainInstance().getValue("KEY_BOUND_EMAIL"));
	}
}
