/*
 * Feeds emoticon picks into the diary text box. The value [btn_facecancel] makes the listener send
 * a key down and then a key up event for key code 67 to contentEdit, and any other value is
 * inserted through insertEmotion with 1500 as its second argument.
 */
package com.dordelix.ui.mydiary;

import android.view.KeyEvent;

import com.dordelix.view.widget.OnEmotionSelectedListener;

final class FaceKeyboardListener implements OnEmotionSelectedListener {
    final CreateDiaryActivity createDiaryActivity;

    FaceKeyboardListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onEmotionSelected(final String emotion) {
        if ("[btn_facecancel]".equals(emotion)) {
            final KeyEvent downEvent = new KeyEvent(0, 67);
            this.createDiaryActivity.contentEdit.onKeyDown(67, downEvent);
            final KeyEvent upEvent = new KeyEvent(1, 67);
            this.createDiaryActivity.contentEdit.onKeyUp(67, upEvent);
            return;
        }
        this.createDiaryActivity.contentEdit.insertEmotion(emotion, 1500);
    }
}
