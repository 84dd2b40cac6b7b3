package com.dordelix.view.widget;

import android.view.View;

final class WidgetActionClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    WidgetActionClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    /**
     * Ignores the clicked view and reports the more action (gift) to the listener.
     */
    public final void onClick(View mView) {
        ChatBtnWidget.notifyMoreAction(this.widget);
    }
}
