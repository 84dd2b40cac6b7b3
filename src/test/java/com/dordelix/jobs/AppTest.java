package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.Server;
import com.dordelix.server.Store;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.utils.TaskExecutor;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the server stand-in runs in this JVM, screens are built as the app builds them, and a test
 * waits for a server reply by idling the main looper until a condition holds.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	/** The app's singletons, which outlive one test's application in Robolectric's shared sandbox. */
	private static final String[] SINGLETONS = { "com.dordelix.storage.DordelixDatabase",
			"com.dordelix.storage.AppSettings", "com.dordelix.utils.StatusCodeManager",
			"com.dordelix.utils.NotificationHelper", "com.dordelix.utils.ToastUtils", "com.dordelix.utils.LoadingDialog",
			"com.dordelix.json.PinyinHelper", "com.dordelix.utils.EmoticonManager", "com.dordelix.utils.CrashHandler" };

	protected Server server;

	@Before
	public void startServerAndResetApp() throws Exception {
		server = Server.start();
		for (String name : SINGLETONS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive() && f.getType() != String.class) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * Lets the app's running requests finish and hands their replies on, so that none reaches the next test; stops the
	 * screens' 6 s delayed starts (DelayedLoginRunnable), which would post into a later test; and removes the app's
	 * CrashHandler, which ends the JVM, so a late failure of one test's task can't end the others.
	 */
	@After
	public void finishBackgroundWork() throws Exception {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("com.dordelix.ui.DelayedLoginRunnable")) {
					thread.getKey().interrupt();
				}
			}
		}
		Field field = TaskExecutor.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Builds the message service that the activity asked for with the login of now (screens of an earlier login may
	 * have asked for services with their own).
	 */
	protected static ServiceController<GetMsgService> startMessageService(Activity activity) {
		String authcode = DordelixDatabase.getInstance().queryGlobalKey();
		Intent intent;
		do {
			intent = shadowOf(activity).getNextStartedService();
		} while (!authcode.equals(intent.getStringExtra("INTENT_AUTHCODE")));
		return Robolectric.buildService(GetMsgService.class, intent).create().startCommand(0, 1);
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds (the server's reply has been handled), for 15 s at most. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	/** Waits for a toast and returns its text. */
	protected static String toast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** The next activity that the given one started. */
	protected static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static Intent started(Activity activity, Class<?> expected) {
		Intent intent = started(activity);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected User newUser(String name, String password) {
		return server.store.addUser(name, password);
	}

	protected User logIn(String name, String password) {
		return logIn(newUser(name, password));
	}

	protected static User logIn(User user) {
		View root = root(open(LoginRegisterActivity.class));
		type(root, R.id.login_user_name, user.username);
		type(root, R.id.login_password, user.password);
		click(root, R.id.login_btn);
		// The login page also greets whoever is still logged in when it opens: wait for this user's greeting.
		String welcome = user.username + root.getContext().getString(R.string.tablogin_taost);
		waitUntil(() -> ShadowToast.showedToast(welcome));
		ShadowToast.reset();
		return user;
	}

	protected String mailTo(String address) {
		synchronized (server.store) {
			String text = null;
			for (String[] mail : server.store.mails) {
				if (mail[0].equals(address)) {
					text = mail[2];
				}
			}
			return text;
		}
	}

	protected static void clickInDialog(String text) {
		assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
	}

	protected static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void logInElsewhere(String name, String password) throws IOException {
		assertTrue(send("act=dologin", "username=" + name + "&password=" + password).contains("\"232\""));
	}

	/** A request to the server stand-in as the user (logged in there first if need be); form is "&name=value..." */
	protected static String callServer(User user, String query, String form) throws IOException {
		Store store = Server.start().store;
		synchronized (store) {
			if (user.authcode == null) {
				store.login(user);
			}
		}
		return send(query, "authcode=" + user.authcode + form);
	}

	/** Name, value pairs as "&name=value..." with the values url-encoded. */
	protected static String form(String... fields) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}

	private static String send(String query, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://member.service.example/index.php?" + query)
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
