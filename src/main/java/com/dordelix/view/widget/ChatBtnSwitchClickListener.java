package com.dordelix.view.widget;

import android.view.View;

final class ChatBtnSwitchClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    ChatBtnSwitchClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    /**
     * Sends the typed text through sendTextMessage, despite this class's name.
     */
    public final void onClick(View clickView) {
            ChatBtnWidget.sendTextMessage(this.widget);
    }
    
}
