/*
 * Stores the highest message id a ChatMessageAccesser reports, so the next fetch for that
 * conversation starts there. A non-zero gid goes under "g"+gid, and otherwise the entry goes under
 * "u"+fromUid.
 */
package com.dordelix.service;

import com.dordelix.accesser.ChatMessageAccesser;

import java.util.Observable;
import java.util.Observer;

final class ValueObserver implements Observer {

	final GetMsgService service;

	ValueObserver(GetMsgService service) {
		this.service = service;
	}

	@Override
	public final void update(Observable observable, Object data) {
		// Data that is not a ChatMessageAccesser is ignored. Example: gid 5 with maxMid "300"
		// stores "g5" -> "300".
		if (data != null && data instanceof ChatMessageAccesser) {

			final ChatMessageAccesser accesser = ((ChatMessageAccesser) data);

			if (accesser.gid != 0) {
				service.values.put("g" + accesser.gid, accesser.maxMid);
			} else {
				service.values.put("u" + accesser.fromUid, accesser.maxMid);
			}
		}
	}
}
