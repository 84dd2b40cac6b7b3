/*
 * Sends camera-button clicks to ChatBtnWidget.onBtnSendCameraClick, passing the widget's rootView
 * instead of the clicked view.
 */
package com.dordelix.view.widget;

import android.view.View;

final class SendCameraClickListener implements View.OnClickListener {
    final ChatBtnWidget widget;
    
    SendCameraClickListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    
    public final void onClick(View v) {
        this.widget.onBtnSendCameraClick(this.widget.rootView);
    }
}
