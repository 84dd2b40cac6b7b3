package com.dordelix.view.widget;

import android.view.View;

final class WidgetActionClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    WidgetActionClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    /**
     * Ignores the clicked view and opens the more menu with rootView.
     */
    public final void onClick(View mView) {
        this.widget.onMoreMenuClick(this.widget.rootView);
    }
}
