/*
 * Forwards clicks to ChatBtnWidget.onButtonClick with the clicked view, so the shared handler can
 * see which button was pressed.
 */
package com.dordelix.view.widget;

import android.view.View;

final class FifthActionClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    FifthActionClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void onClick(View mView) {
        this.widget.onButtonClick(mView);
    }
}
