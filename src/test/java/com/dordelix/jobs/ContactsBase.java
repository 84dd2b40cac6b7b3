package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dordelix.server.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the contacts, groups and search tests. */
public abstract class ContactsBase extends AppTest {
	/** Logs in and waits until the login's user sync (friends, follows, groups into the database) is done. */
	protected static User logInSynced(User user) {
		logIn(user);
		waitUntil(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		});
		return user;
	}

	/** Sends a request to the server stand-in as user (fields as name, value pairs) and returns the reply. */
	protected static String call(User user, String app, String act, String... fields) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://member.service.example/index.php?app=" + app + "&act=" + act).openConnection();
			c.setDoOutput(true);
			StringBuilder body = new StringBuilder("authcode=" + user.authcode);
			for (int i = 0; i < fields.length; i += 2) {
				body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Makes a public group owned by owner (who must hold an authcode) and returns its gid. */
	protected int publicGroup(User owner, String name) {
		String reply = call(owner, "group", "creategroup", "gname", name, "ginfo", name + " info", "glocation", "Here");
		assertTrue(reply, reply.contains("\"2420\""));
		return Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
	}

	/** A new user holding an authcode, as if logged in elsewhere. */
	protected User loggedUser(String name) {
		User user = newUser(name, "secret1");
		server.store.login(user);
		return user;
	}

	/** Waits until the list (headers and footers included) has count rows. */
	protected static void waitForRows(ListView list, int count) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}
}
