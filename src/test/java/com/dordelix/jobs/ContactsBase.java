package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.server.Group;
import com.dordelix.server.User;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
			return callServer(user, "app=" + app + "&act=" + act, form(fields));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Makes a public group owned by owner (who must hold an authcode) and returns its gid. */
	protected int publicGroup(User owner, String name) {
		String reply = call(owner, "group", "creategroup", "gname", name, "ginfo", name + " info", "glocation", "Here");
		return gidOf(reply);
	}

	/** The gid of a group-creating reply (2420). */
	private static int gidOf(String reply) {
		assertTrue(reply, reply.contains("\"2420\""));
		return Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
	}

	/** Makes a personal group of owner (holding an authcode) and the members (app=group&act=createprivacy); returns its gid. */
	protected static int personalGroup(User owner, User... members) {
		String[] fields = new String[members.length * 2];
		for (int i = 0; i < members.length; i++) {
			fields[2 * i] = "uids[]";
			fields[2 * i + 1] = String.valueOf(members[i].uid);
		}
		return gidOf(call(owner, "group", "createprivacy", fields));
	}

	/** Makes a public group of owner (holding an authcode) with the given members in it; returns its gid. */
	protected int publicGroup(User owner, String name, User... members) {
		int gid = publicGroup(owner, name);
		synchronized (server.store) {
			for (User u : members) {
				server.groups.group(gid).members.put(u.uid, Group.MEMBER);
			}
		}
		return gid;
	}

	/** A new user holding an authcode, as if logged in elsewhere. */
	protected User loggedUser(String name) {
		User user = newUser(name, "secret1");
		server.store.login(user);
		return user;
	}

	/** Types text into the open input dialog and presses its button labelled ok. */
	protected static void answerInput(String text, String ok) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) find(root, EditText.class)).setText(text);
		clickInDialog(ok);
	}

	/** The first view of the given class under view, or null. */
	protected static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A fresh view of the list's row at position, as its adapter binds it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the row whose view with the given id shows text, or -1. */
	protected static int rowWith(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the row's part (follow or action button, the row itself) that holds the view with the given id. */
	protected static void tapButton(View row, int childId) {
		assertTrue(((View) row.findViewById(childId).getParent()).performClick());
	}

	/** Waits until the list (headers and footers included) has count rows. */
	protected static void waitForRows(ListView list, int count) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}
}
