/*
 * Stops the parent from intercepting the gesture on every touch event. Returning false leaves the
 * view's own touch handling in effect.
 */
package com.dordelix.ui.mydiary;

import android.view.MotionEvent;
import android.view.View;

final class DiaryTouchListener implements View.OnTouchListener {
    final CreateDiaryActivity createDiaryActivity;

    DiaryTouchListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
