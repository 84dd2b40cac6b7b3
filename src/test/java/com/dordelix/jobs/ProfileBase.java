package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.userinfo.UserInfoActivity;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the profile, gift and notice tests. */
abstract class ProfileBase extends AppTest {
	/** The main tabs that connectSocket opened. */
	protected MainTabActivity main;

	/** Another user (not the app's) calls a route, e.g. post(bob, "contact", "dofriend", "touid=1"). */
	protected String post(User as, String app, String act, String fields) throws IOException {
		return callServer(as, "app=" + app + "&act=" + act, "&" + fields);
	}

	/** Starts the app's message service as the main tabs do: notices reach the app over the websocket. */
	protected ServiceController<GetMsgService> connectSocket() {
		main = open(MainTabActivity.class);
		return startMessageService(main);
	}

	/** Opens u's profile with the intent that startUserInfo builds and waits for the showuser reply. */
	protected static UserInfoActivity openProfile(User u) {
		UserInfoActivity activity = open(UserInfoActivity.class,
				new Intent(MyApp.getInstance(), UserInfoActivity.class).putExtra("INTENT_TA_UID", u.uid));
		TextView name = (TextView) activity.findViewById(R.id.userinfo_username);
		waitUntil(() -> u.username.equals(name.getText().toString()));
		return activity;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks an item of the popup menu last shown. */
	protected static void clickInPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(id).performClick());
	}

	/** Types into the input dialog last shown and clicks its button. */
	protected static void answerInput(String text, String button) {
		TextView input = findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		input.setText(text);
		clickInDialog(button);
	}

	private static TextView findEdit(android.view.View view) {
		if (view instanceof android.widget.EditText) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			TextView found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
