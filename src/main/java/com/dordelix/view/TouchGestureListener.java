/*
 * Handles taps and flings on a TouchImageView. A double tap toggles between minScale and maxScale
 * with an animation starting from the tap point. A fling starts a FlingRunner. Single and long
 * taps become the view's own click and long click.
 */
package com.dordelix.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * gesture on tapping ,
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    private TouchGestureListener(TouchImageView arg2) {
        super();
        view = arg2;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean onDoubleTap = false;
        // Double taps are ignored while a drag, pinch, fling or zoom animation is under way.
        if (view.touchMode == TouchState.NONE) {
            float targetScale;
            // This is an exact equality test: at minScale the image zooms to maxScale, and any
            // other scale, even slightly above the minimum, returns to minScale.
            if (view.saveScale == view.minScale) {
                targetScale = view.maxScale;
            } else {
                targetScale = view.minScale;
            }
            ZoomAnimation animator = new ZoomAnimation(view, targetScale, event.getX(), event.getY(), false);
            view.compatPostOnAnimation(animator);
            onDoubleTap = true;
        }
        return onDoubleTap;
    }

    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float velocityX, float velocityY) {
        // Only one fling runs at a time; the previous runner is stopped before view.helper is
        // replaced.
        if (view.helper != null) {
            view.helper.cancelFling();
        }
        view.helper = new FlingRunner(view, (int) velocityX, (int) velocityY);
        view.compatPostOnAnimation(view.helper);
        return super.onFling(paramMotionEvent1, paramMotionEvent2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent paramMotionEvent) {
        view.performLongClick();
    }

    /**
     * Fires only once no second tap follows, so a double-tap zoom does not also trigger a click.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
        boolean performClick = view.performClick();
        return performClick;
    }

    TouchGestureListener(TouchImageView arg2, byte b) {
        this(arg2);
    }
}
