package com.dordelix.view.widget;

import android.view.View;

final class ChatBtnToolClickListener implements View.OnClickListener {
    
    final ChatBtnWidget widget;
    
    ChatBtnToolClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    /**
     * Calls onSwitchClick, not onToolClick, despite this class's name.
     */
    public final void onClick(View clickView) {
        this.widget.onSwitchClick(this.widget.rootView);
    }
    
}
