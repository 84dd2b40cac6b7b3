package com.dordelix.view.widget;

import android.view.View;

final class ChatBtnToolClickListener implements View.OnClickListener {
    
    final ChatBtnWidget widget;
    
    ChatBtnToolClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    /**
     * Opens the contact picker through openSuggestActivity, despite this class's name.
     */
    public final void onClick(View clickView) {
        ChatBtnWidget.openSuggestActivity(this.widget);
    }
    
}
