/*
 * When run, it only copies the widget's listener into a local; it calls nothing and changes no
 * state.
 */
package com.dordelix.view.widget;

final class PanelRunnable implements Runnable {
    final ChatBtnWidget widget;
    
    PanelRunnable(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void run() {
        ChatBtnCallbacks mListener = this.widget.listener;
    }
}
