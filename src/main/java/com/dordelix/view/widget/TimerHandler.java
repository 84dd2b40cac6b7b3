/*
 * Counts recording seconds for ChatBtnWidget, one for each message received. It updates the shown
 * duration and ends the recording once 20 seconds are reached.
 */
package com.dordelix.view.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class TimerHandler extends Handler{
	/**
	 * The weak reference lets the widget be garbage-collected while messages are still queued;
	 * handleMessage then does nothing.
	 */
	private WeakReference<ChatBtnWidget> widgetRef;
	  
	public TimerHandler(ChatBtnWidget widget){
		this.widgetRef = new WeakReference<ChatBtnWidget>(widget);
	}
	
	public final void handleMessage(Message message){
		ChatBtnWidget widget = this.widgetRef.get();
		// Messages that arrive while the static recording flag is off are ignored.
		if(widget != null && ChatBtnWidget.recording){
			widget.recordSeconds += 1;
			widget.updateRecordDuration(widget.recordSeconds);
			// The flag is cleared before finishRecording, so when recordSeconds goes from 19 to 20
			// the recording ends once. Later ticks are ignored until recording is set again.
			if (20 <= widget.recordSeconds){
				ChatBtnWidget.recording = false;
				ChatBtnWidget.finishRecording(widget);
			}
		}
	}
}
