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
					service.webSocket = new MessageWebSocketClient(new URI(service.baseWbUrl + "ws?id="
							+ GetMsgService.encodeAuthCode(service.authCode)), new Draft_6455());
					if (service.webSocket != null) {
						service.webSocket.setContext(service.context);
					}
					if (service.webSocket != null) {
						service.webSocket.userId = service.uid;
					}
					
					if (service.webSocket != null) {
						service.webSocket.setListener(service.sListener);
					}
					
					service.lastActiveTime = System.currentTimeMillis();
					if (service.webSocket != null) {
						service.webSocket.connectBlocking();
					}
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
