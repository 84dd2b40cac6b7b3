package com.dordelix.service;

import com.dordelix.utils.CommonUtils;

final class CloseSocketTask implements Runnable {
	
	final GetMsgService service;
	
	CloseSocketTask(GetMsgService service) {
		
		super();
		this.service = service;
	}
	
	@Override
	public final void run() {
		if (service.webSocket != null) {
			try {
				CommonUtils.warmUp();
				if (service.webSocket.serverUri != null) {
					new StringBuilder("mWebSocket close old one.").append(service.webSocket.serverUri.toString());
					CommonUtils.warmUp();
				}
				
				service.webSocket.closeConnection(0, "close");
				service.webSocket.closeBlocking();
				
				CommonUtils.warmUp();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
}
