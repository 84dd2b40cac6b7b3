/*
 * Runs on the Timer's own thread at each tick and posts a message with what 0 to the widget's
 * uiHandler, so the tick is handled on the handler's thread rather than the timer's.
 */
package com.dordelix.view.widget;

import android.os.Message;

import java.util.TimerTask;

final class HeartbeatTimerTask extends TimerTask {
    final ChatBtnWidget widget;
    
    HeartbeatTimerTask(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void run() {
        Message message = new Message();
        message.what = 0;
        this.widget.uiHandler.sendMessage(message);
    }
}
