/*
 * A click handler for ChatBtnWidget whose onClick has an empty body, so clicks on the view it is
 * attached to have no effect.
 */
package com.dordelix.view.widget;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    EmptyClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void onClick(View currentView) {
    }
}
