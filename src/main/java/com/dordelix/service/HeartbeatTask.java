/*
 * Heartbeat loop. Every heartbeatMs it calls keepAlive, and it uses lastActiveTime and pingSent to
 * send a "2" ping after idleTimeout, or to restart the socket thread when that ping gets no
 * traffic within replyTimeout. It runs until service.running becomes false.
 */
package com.dordelix.service;

final class HeartbeatTask implements Runnable {

	final GetMsgService service;

	HeartbeatTask(GetMsgService service) {

		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.running = true;

		while (service.running) {
			/*
			 * 捕捉并忽略 InterruptedException 异常（包括 Thread.sleep 被中断），使循环保持执行
			 */

			try {
				try {
					// An interrupt only cuts this sleep short; the loop still ends only when
					// running is false. Default trace: 300 s quiet sends "2" and sets pingSent; 70
					// s more without traffic calls startWBThread(false) and clears pingSent.
					Thread.sleep(service.heartbeatMs);

					service.keepAlive(service.running);

					// 没有给服务器发送过 Ping 状态，并且已经 5分钟内 没有有效活动时
					if (!service.pingSent && System.currentTimeMillis() - service.lastActiveTime >= service.idleTimeout) {
						if (service.webSocket != null && service.webSocket.isOpen()) {
							service.webSocket.send("2");
							service.pingSent = true;
							service.lastActiveTime = System.currentTimeMillis();
						} else {
							service.startWBThread(false);
						}
						// 已经给服务器发送过 Ping 状态，但已经 70秒内 没有有效活动时
					} else if (service.pingSent && System.currentTimeMillis() - service.lastActiveTime >= service.replyTimeout) {
						service.startWBThread(false);
						service.pingSent = false;
					}
				} catch (InterruptedException e) {
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
