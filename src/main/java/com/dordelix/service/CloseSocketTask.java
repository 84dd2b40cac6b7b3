/*
 * Closes a WebSocket client on its own thread so the caller does not wait for it. The constructor
 * captures the service's socket at creation time, and run closes that captured instance; when
 * nothing was captured it does nothing.
 */
package com.dordelix.service;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.MessageWebSocketClient;

final class CloseSocketTask implements Runnable {
	
	final GetMsgService service;
	/** The socket when the task was made: when it runs, service.webSocket may already be the new one. */
	final MessageWebSocketClient webSocket;
	
	CloseSocketTask(GetMsgService service) {
		
		super();
		this.service = service;
		this.webSocket = service.webSocket;
	}
	
	@Override
	public final void run() {
		if (webSocket != null) {
			try {
				CommonUtils.warmUp();
				if (webSocket.serverUri != null) {
					new StringBuilder("mWebSocket close old one.").append(webSocket.serverUri.toString());
					CommonUtils.warmUp();
				}
				
				webSocket.closeConnection(0, "close");
				// closeConnection starts the close and closeBlocking then waits for it to finish;
				// an interrupt during that wait ends the task through the InterruptedException
				// branch.
				webSocket.closeBlocking();
				
				CommonUtils.warmUp();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
}
