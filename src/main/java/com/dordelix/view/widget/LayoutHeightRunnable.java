/*
 * When run, reads the widget's listener and the emotionList's current height and changes no state.
 * emotionList must be non-null by then.
 */
package com.dordelix.view.widget;

final class LayoutHeightRunnable implements Runnable {
    final ChatBtnWidget widget;
    
    LayoutHeightRunnable(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void run() {
        ChatBtnCallbacks mListener = this.widget.listener;
        this.widget.emotionList.getHeight();
    }
}
