/*
 * Sends picture-button clicks to ChatBtnWidget.onBtnSendPictureClick, passing the widget's
 * rootView rather than the clicked view.
 */
package com.dordelix.view.widget;

import android.view.View;

final class SendPictureClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    SendPictureClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void onClick(View v) {
        this.widget.onBtnSendPictureClick(this.widget.rootView);
    }
}
