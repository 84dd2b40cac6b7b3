/*
 * Turns emotion-panel selections into edits of the widget's messageInput. The cancel symbol acts
 * as a backspace, and any other symbol is inserted as an emotion.
 */
package com.dordelix.view.widget;

import android.view.KeyEvent;

final class FaceKeyListener implements OnEmotionSelectedListener {
    final ChatBtnWidget widget;
    
    FaceKeyListener(ChatBtnWidget chatwidget){
        this.widget = chatwidget;
    }
    public final void onEmotionSelected(String symbol) {
    	if ("[btn_facecancel]".equals(symbol)) {
			// A DEL key-down followed by a key-up is fed straight to the input, so it deletes
			// exactly as a hardware backspace press would.
			KeyEvent localKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL);
			this.widget.messageInput.onKeyDown(KeyEvent.KEYCODE_DEL, localKeyEvent);
			localKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_DEL);
			this.widget.messageInput.onKeyUp(KeyEvent.KEYCODE_DEL, localKeyEvent);
		} else{
			this.widget.messageInput.insertEmotion(symbol, ChatBtnWidget.maxRecordDuration);
		}
    }
}
