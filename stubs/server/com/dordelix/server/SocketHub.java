/*
 * Stand-in for the app's servers (not part of the app): the websocket at ws://socket.<host>:8080/ws?id=<authcode>.
 * Frames for a user wait until the app acknowledges them with "<wsid>|w", and go out at once while it is connected.
 */
package com.dordelix.server;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SocketHub extends WebSocketServer {
	private final Store store;
	private final Map<WebSocket, User> connections = new LinkedHashMap<WebSocket, User>();
	private final Map<WebSocket, String> authcodes = new LinkedHashMap<WebSocket, String>();
	/** Frames not yet acknowledged, per uid. */
	private final Map<Integer, List<Map<String, Object>>> pending = new LinkedHashMap<Integer, List<Map<String, Object>>>();
	private long nextWsid = 1;

	public SocketHub(Store store, int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.store = store;
		setReuseAddr(true);
	}

	/**
	 * Queues a frame {wsid, t, dateline, d} for the user and sends it if the user is connected; frames not yet
	 * acknowledged go again only when the user connects (a frame sent twice would count a gift twice). The wsid goes
	 * as text: the app reads it with SafeJsonObject.getLong, which takes a numeric string but not the Integer a small
	 * number parses to (it would read 0, never acknowledge, and get the frames again and again).
	 */
	public void push(int uid, int type, Map<String, Object> data) {
		Map<String, Object> frame;
		synchronized (this) {
			frame = Json.obj("wsid", String.valueOf(nextWsid++), "t", type, "dateline", store.now(), "d", data);
			List<Map<String, Object>> frames = pending.get(uid);
			if (frames == null) {
				frames = new ArrayList<Map<String, Object>>();
				pending.put(uid, frames);
			}
			frames.add(frame);
		}
		String text = Json.write(Json.list(frame));
		for (WebSocket conn : socketsOf(uid)) {
			conn.send(text);
		}
	}

	/** Tells the user's sockets that were opened with an authcode that is no longer the user's ("3"): that app logs out. */
	public void forceLogout(User user) {
		List<WebSocket> stale = new ArrayList<WebSocket>();
		synchronized (this) {
			for (Map.Entry<WebSocket, String> e : authcodes.entrySet()) {
				if (connections.get(e.getKey()) == user && !e.getValue().equals(user.authcode)) {
					stale.add(e.getKey());
				}
			}
		}
		for (WebSocket conn : stale) {
			conn.send("3");
		}
	}

	private synchronized List<WebSocket> socketsOf(int uid) {
		List<WebSocket> result = new ArrayList<WebSocket>();
		for (Map.Entry<WebSocket, User> e : connections.entrySet()) {
			if (e.getValue().uid == uid && e.getKey().isOpen() && e.getValue().authcode != null
					&& e.getValue().authcode.equals(authcodes.get(e.getKey()))) {
				result.add(e.getKey());
			}
		}
		return result;
	}

	private void flush(int uid) {
		String frame;
		synchronized (this) {
			List<Map<String, Object>> frames = pending.get(uid);
			if (frames == null || frames.isEmpty()) {
				return;
			}
			frame = Json.write(frames);
		}
		for (WebSocket conn : socketsOf(uid)) {
			conn.send(frame);
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String path = handshake.getResourceDescriptor();
		int i = path.indexOf("id=");
		String authcode = i < 0 ? "" : path.substring(i + 3).replace("appmark", "/");
		User user = store.userByAuthcode(authcode);
		if (user == null) {
			conn.send("3");
			conn.close();
			return;
		}
		synchronized (this) {
			connections.put(conn, user);
			authcodes.put(conn, authcode);
		}
		// A login elsewhere between the lookup and the put above would have missed this socket.
		forceLogout(user);
		flush(user.uid);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		User user;
		synchronized (this) {
			user = connections.get(conn);
		}
		if (user == null) {
			return;
		}
		if (message.equals("2")) {
			conn.send("2");
		} else if (message.endsWith("|w")) {
			long acked = Long.parseLong(message.substring(0, message.length() - 2));
			synchronized (this) {
				List<Map<String, Object>> frames = pending.get(user.uid);
				if (frames != null) {
					for (Iterator<Map<String, Object>> it = frames.iterator(); it.hasNext();) {
						if (Long.parseLong((String) it.next().get("wsid")) <= acked) {
							it.remove();
						}
					}
				}
			}
		}
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		connections.remove(conn);
		authcodes.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onStart() {
	}
}
