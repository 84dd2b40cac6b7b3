/*
 * Runs as the service's socket thread. It builds a client from the base URL and the encoded auth
 * code, and publishes it as the service's socket only if this thread is still the current socket
 * thread. It then wires in the context, user id and listener, and blocks until connected. With a
 * null or empty auth code it stops the socket thread instead.
 */
package com.dordelix.service;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.MessageWebSocketClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_6455;

final class ConnectSocketTask implements Runnable {
	
	final GetMsgService service;
	
	ConnectSocketTask(GetMsgService service) {
		
		super();
		this.service = service;
	}
	
	@Override
	public final void run() {
		try {
			new StringBuilder("authCode:").append(service.authCode);
			CommonUtils.warmUp();
			if (service.authCode != null && !service.authCode.equals("")) {
				
				new StringBuilder(" mMwsid : ").append(service.mwsId);
				CommonUtils.clearState();
				
				try {
					// Example: auth code "a/b" gives the base URL followed by "ws?id=aappmarkb",
					// because encodeAuthCode replaces each slash.
					MessageWebSocketClient webSocket = new MessageWebSocketClient(new URI(service.baseWbUrl + "ws?id="
							+ GetMsgService.encodeAuthCode(service.authCode)), new Draft_6455());
					// A newer startWBThread has replaced this thread: its socket is the service's one.
					synchronized (service) {
						if (service.socketThread != Thread.currentThread()) {
							return;
						}
						service.webSocket = webSocket;
					}
					webSocket.setContext(service.context);
					webSocket.userId = service.uid;
					webSocket.setListener(service.sListener);
					
					// Resets the activity clock so the heartbeat's idle and reply timeouts count
					// from this new connection rather than from the old one.
					service.lastActiveTime = System.currentTimeMillis();
					webSocket.connectBlocking();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				CommonUtils.warmUp();
				service.stopSocketThread();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
}
