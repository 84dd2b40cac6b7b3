package com.dordelix.jobs;

import com.dordelix.server.Group;
import com.dordelix.server.User;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MainTabActivity;


import org.java_websocket.WebSocket;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The logged-in app with its message service connected to the server's websocket, and other users acting on the server. */
public abstract class ServiceTestBase extends AppTest {
	protected User me;
	protected MainTabActivity main;
	protected ActivityController<MainTabActivity> controller;
	protected ServiceController<GetMsgService> service;

	/** Logs in, opens the main tabs and starts the message service that they ask for, connected to the socket. */
	protected GetMsgService connect(String name) {
		me = logIn(name, "secret1");
		controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = controller.get();
		return startServiceOf(main);
	}

	/** Starts the message service that the main tabs asked for and waits for its socket. */
	protected GetMsgService startServiceOf(MainTabActivity activity) {
		service = startMessageService(activity);
		waitUntil(() -> socketOf(me) != null);
		return service.get();
	}

	/** The open socket the server holds for the user's current authcode, or null. */
	protected WebSocket socketOf(User user) {
		for (WebSocket conn : server.sockets.getConnections()) {
			if (conn.isOpen() && user.authcode != null && conn.getResourceDescriptor().endsWith("id=" + user.authcode)) {
				return conn;
			}
		}
		return null;
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}

	}

	/** Another user's request to a server route ("app=A&act=B"), with fields "k", "v", ...; the reply's text. */
	protected String call(User as, String route, String... fields) throws Exception {
		return callServer(as, route, form(fields));
	}

	/** A public group of the owner with the given members; its gid. */
	protected int groupOf(User owner, String name, User... members) throws Exception {
		String reply = call(owner, "app=group&act=creategroup", "gname", name);
		int gid = Integer.parseInt(reply.replaceAll(".*\"gid\":\"?(\\d+).*", "$1"));
		synchronized (server.store) {
			for (User u : members) {
				server.groups.group(gid).members.put(u.uid, Group.MEMBER);
			}
		}
		return gid;
	}

	/** The first column of the first row of a query on the app's database ("" for none). */
	protected static String query(String sql) {
		return DordelixDatabase.getInstance().queryFirstStringNow(sql);
	}
}
