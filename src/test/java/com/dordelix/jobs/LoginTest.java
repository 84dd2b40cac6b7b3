package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;

import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void logInWithNameAndPassword() {
		User user = newUser("login_ok", "secret1");
		LoginRegisterActivity activity = open(LoginRegisterActivity.class);
		View root = activity.getWindow().getDecorView();
		type(root, R.id.login_user_name, "login_ok");
		type(root, R.id.login_password, "secret1");
		click(root, R.id.login_btn);
		assertEquals("login_ok" + activity.getString(R.string.tablogin_taost), toast());
		assertEquals(user.authcode, DordelixDatabase.getInstance().queryGlobalKey());
	}
}
