/*
 * Android service that keeps a WebSocket to the chat server alive and stores what arrives.
 * onStartCommand reads the auth code, server URL, heartbeat period and user data from its intent,
 * then calls startWBThread, which starts a HeartbeatTask loop and a ConnectSocketTask thread. The
 * heartbeat calls keepAlive each round and restarts the socket thread after idle time or an
 * unanswered ping. ServiceReceiver, the socket listener and ValueObserver all work directly on the
 * package-private fields here, which form the shared state. saveMessage and saveOffline hand each
 * message to a short-lived thread that writes to the database and shows a notification.
 */
package com.dordelix.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.ChatMessageAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.MessageWebSocketClient;

import java.util.HashMap;
import java.util.Observer;

/**
 * 获取消息的服务类<br>
 * 通过 Intent 获取 authCode，启动 WebSocket 获取未读消息<br>
 * 保存消息到本地
 */
public class GetMsgService extends Service {
	final String tag = "GetMsgService";

	BroadcastReceiver	receiver;
	/**
	 * Volatile because the socket thread sets it, stopSocketThread clears it and the heartbeat
	 * thread reads it.
	 */
	volatile MessageWebSocketClient webSocket;
	/**
	 * Quiet time after which the heartbeat sends a "2" ping, or reconnects if no socket is open.
	 */
	final long idleTimeout = 5 * 60 * 1000L;// 5分钟
	/**
	 * Wait after that ping: if no traffic arrives within it, the heartbeat restarts the socket
	 * thread.
	 */
	final long replyTimeout = 70 * 1000L;   // 70秒
	/**
	 * Sleep between heartbeat rounds; it is replaced by the INTENT_WB_HEARTBEAT_MS extra, whose
	 * default is also 3000 ms.
	 */
	long heartbeatMs = 3 * 1000L;// 3秒
	/**
	 * Set by the heartbeat when it sends "2"; cleared by any raw message and after the
	 * reply-timeout restart.
	 */
	public boolean pingSent = false;// 5分钟内 未给服务器发ping消息false
	/**
	 * Time of the last traffic, in milliseconds; written by the socket listener, the connect task
	 * and the heartbeat.
	 */
	public volatile long lastActiveTime;
	/**
	 * Starts true so that the first CONNECTIVITY_ACTION broadcast received is skipped; each later
	 * one restarts the threads if the network is up.
	 */
	boolean ignoreConnectivityChange = true;

	String authCode;
	String baseWbUrl;
	int mwsId;
	Thread heartbeatThread;
	/**
	 * The current connect thread; ConnectSocketTask compares itself with it under the service lock
	 * to learn whether it is still current.
	 */
	Thread socketThread;
	/**
	 * Loop flag for HeartbeatTask; the task sets it true itself, and stopHeartbeatThread sets it
	 * false.
	 */
	volatile boolean running = false;
	DordelixDatabase database;
	int toUid, gid, uid;
	GetMsgService context;
	/**
	 * Highest message id per conversation, as text, keyed "u"+uid or "g"+gid. ValueObserver fills
	 * it, getUserValue and getGroupValue read it, and each start intent clears it.
	 */
	HashMap<String, String> values = new HashMap<String, String>();

	int appStatus;
	UserSetting userSetting;

	ChatMessageAccesser accesser;

	MessageListener messageListener = new MessageListenerImpl(this);

	SocketListener sListener = new SocketListenerImpl(this);

	public Observer valueObserver = new ValueObserver(this);

	@Override
	public void onCreate() {
		new StringBuilder("onCreate++:").append(System.currentTimeMillis());
		CommonUtils.warmUp();
		context = this;
		database = DordelixDatabase.getInstance();
		receiver = new ServiceReceiver(this);
		final IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("BROADCAST_MSG_FROM_WBSOCKET");
		iFilter.addAction("BROADCAST_RESTART_WBSOCKET");
		iFilter.addAction("BROADCAST_STOP_SERVICE");
		iFilter.addAction("BROADCAST_UPDATE_SETTINGS_TO_SERVICE");
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// From Android 13 the registration must state an export flag; RECEIVER_NOT_EXPORTED is
		// given there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, iFilter);
		}
		new StringBuilder("onCreate--:").append(System.currentTimeMillis());
		CommonUtils.warmUp();
	}

	/**
	 * stop the heartbeat thread
	 */
	private void stopHeartbeatThread() {
		// The flag is cleared before the interrupt so the loop exits after the cut-short sleep
		// instead of running another round.
		running = false;
		if (heartbeatThread != null) {
			heartbeatThread.interrupt();
		}
	}

	/**
	 * Called by the heartbeat each round. It sends "1" over an open socket, does nothing when a
	 * socket exists but is not open, and starts a new socket thread while keeping the heartbeat
	 * when there is no socket. Being synchronized, it cannot interleave with startWBThread or
	 * stopSocketThread.
	 */
	public final synchronized void keepAlive(boolean running) {
		try {
			if (running) {
				if (webSocket != null) {
					MessageWebSocketClient tmpSocket = webSocket;
					if (webSocket != null && webSocket.isOpen()) {
						CommonUtils.clearState();
						// 发送心跳
						webSocket.send("1");
					}
				} else {
					new StringBuilder("GardThread mWebSocket == null authCode:").append(authCode);
					CommonUtils.clearState();
					startWBThread(false);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommonUtils.warmUp();
		// With a null intent the previous fields are kept, and the threads are still restarted
		// below.
		if (intent != null) {
			this.authCode = intent.getStringExtra("INTENT_AUTHCODE");
			this.baseWbUrl = intent.getStringExtra("INTENT_BASE_WB_URL");
			// A URL shorter than 5 characters falls back to the built-in default address.
			if (this.baseWbUrl == null || this.baseWbUrl.length() < 5) {
				this.baseWbUrl = "ws://socket.chat.example:8080/";
			}
			this.heartbeatMs = intent.getLongExtra("INTENT_WB_HEARTBEAT_MS", 3 * 1000L);
			this.uid = intent.getIntExtra("INTENT_UID", 0);
			this.appStatus = intent.getIntExtra("INTENT_APP_STATUS", 1);
			this.userSetting = (UserSetting) intent.getSerializableExtra("INTENT_OBJ");

			// Clearing the stored ids makes the next fetches start from "0".
			if (this.values != null) {
				this.values.clear();
			} else {
				this.values = new HashMap<String, String>();
			}
		}
		startWBThread(true);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CommonUtils.warmUp();
		super.onStart(intent, startId);
	}

	/**
	 * Returns the stored id for a user conversation, or "0" when it is missing or empty; for
	 * example, values {"u7":"120"} gives "120" for uid 7 and "0" for uid 8.
	 */
	public final String getUserValue(int uid) {
		String value = values.get("u" + uid);
		return value == null || value.equals("") ? "0" : value;
	}

	public final String getGroupValue(int gid) {
		String value = values.get("g" + gid);
		return value == null || value.equals("") ? "0" : value;
	}

	public final void saveMessage(GroupMessage message, int type) {
		new Thread(new SaveMessageTask(this, message, type)).start();
	}

	public final void saveMessage(Intent intent, int type) {
		GroupMessage message = (GroupMessage) intent.getSerializableExtra("INTENT_OBJ");
		saveMessage(message, type);
	}

	public final void saveOffline(GroupMessage message) {
		new Thread(new SaveOfflineTask(this, message)).start();
	}

	public final void saveOffline(Intent intent) {
		GroupMessage message = (GroupMessage) intent.getSerializableExtra("INTENT_OBJ");
		saveOffline(message);
	}

	/**
	 * Replaces each "/" with "appmark"; for example, "a/b/c" becomes "aappmarkbappmarkc". Null is
	 * returned unchanged.
	 */
	public static String encodeAuthCode(String authCode) {
		if (authCode != null) {
			return authCode.replace("/", "appmark");
		} else {
			return authCode;
		}
	}

	/**
	 * useNew true also replaces the heartbeat thread, while false keeps the running one. The old
	 * socket thread is stopped before the new one is assigned, so a ConnectSocketTask still in
	 * progress finds it is no longer current and does not publish its socket.
	 */
	public final synchronized void startWBThread(boolean useNew) {
		new StringBuilder("startWBThread++:").append(System.currentTimeMillis());
		CommonUtils.warmUp();
		if (useNew) {
			stopHeartbeatThread();
			heartbeatThread = new Thread(new HeartbeatTask(this));
			heartbeatThread.start();
		}
		stopSocketThread(); // 先停掉旧线程，再启动新的 mSocketThread
		socketThread = new Thread(new ConnectSocketTask(this));
		socketThread.start();
		new StringBuilder("startWBThread--:").append(System.currentTimeMillis());
		CommonUtils.warmUp();
	}

	/**
	 * 停止阻塞等待的 mSocketThread
	 */
	public final synchronized void stopSocketThread() {
		new Thread(new CloseSocketTask(this)).start();

		try {
			if (socketThread != null && socketThread.isAlive()) {
				socketThread.interrupt();
			}
		} catch (NullPointerException e) {}
		webSocket = null;
		socketThread = null;
	}

	@Override
	public void onDestroy() {
		CommonUtils.clearState();
		stopHeartbeatThread(); // 先停掉心跳线程
		stopSocketThread(); // 再停掉连接线程 mSocketThread

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		context = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Sends the settings to the running service's ServiceReceiver. setPackage limits delivery to
	 * this app's package.
	 */
	public static void sendSettings(Context context, int status, int toUid, int gid, UserSetting us, String authCode,
			int uid, String baseUrl, long heartbeat) {

		if (context != null) {
			CommonUtils.clearState();
			Intent intent = new Intent("BROADCAST_UPDATE_SETTINGS_TO_SERVICE");
			intent.putExtra("INTENT_APP_STATUS", status);
			intent.putExtra("INTENT_TO_UID", toUid);
			intent.putExtra("INTENT_GID", gid);
			intent.putExtra("INTENT_UID", uid);
			intent.putExtra("INTENT_AUTHCODE", authCode);
			intent.putExtra("INTENT_BASE_WB_URL", baseUrl);
			intent.putExtra("INTENT_WB_HEARTBEAT_MS", heartbeat);
			intent.putExtra("INTENT_OBJ", us);
			intent.setPackage(context.getPackageName());

			context.sendBroadcast(intent);
		}
	}

}
