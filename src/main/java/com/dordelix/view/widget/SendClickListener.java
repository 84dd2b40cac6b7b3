/*
 * On click, closes the widget's emotion panel and its more menu, in that order, then reports
 * onDismiss to the listener.
 */
package com.dordelix.view.widget;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    SendClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }

    
    public final void onClick(View mView) {
        this.widget.hideEmotionPanel();
        this.widget.hideMoreMenu();
        // The listener is optional; with none set, the two panels are still hidden.
        if (this.widget.listener != null){
            this.widget.listener.onDismiss();
        }
    }
}
