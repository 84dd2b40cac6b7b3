/*
 * Main touch handler of TouchImageView. Every event first goes to the scale and gesture detectors.
 * Then, unless a zoom or zoom animation is under way, it drags the image by translating the shared
 * drawMatrix by the finger's movement. On each drag move it decides from the view's alignment
 * whether the parent may intercept touches, so a parent pager can take over. The matrix is pushed
 * to the view after every event.
 */
package com.dordelix.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dordelix.utils.CommonUtils;

/**
 * 处理触屏事件 detect pinch/drag
 */
final class TouchListener implements View.OnTouchListener {
    private PointF lastTouch;
    final TouchImageView view;

    private TouchListener(TouchImageView arg2) {
        super();
        view = arg2;
        lastTouch = new PointF();
    }

    TouchListener(TouchImageView arg2, byte b) {
        this(arg2);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The detectors run first because they may switch touchMode to ZOOM, FLING or ANIMATE_ZOOM
        // before the state check below.
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        // In ZOOM or ANIMATE_ZOOM, single-finger handling is skipped.
        if (view.touchMode == TouchState.NONE || view.touchMode == TouchState.DRAG || view.touchMode == TouchState.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch down stops any running fling and starts a drag from this point.
                    lastTouch.set(curr);
                    if (view.helper != null) {
                        view.helper.cancelFling();
                    }
                    view.touchMode = TouchState.DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (view.touchMode == TouchState.DRAG) {
                        float deltaX = curr.x - lastTouch.x;
                        float deltaY = curr.y - lastTouch.y;
                        view.getScaledWidth();
                        TouchImageView.adjustDragDelta(deltaX);
                        view.getScaledHeight();
                        TouchImageView.adjustDragDelta(deltaY);
                        // Edge state is computed from the matrix before this move's translation is
                        // applied.
                        view.updateEdgeState(view.drawMatrix);
                        view.drawMatrix.postTranslate(deltaX, deltaY);
                        lastTouch.set(curr.x, curr.y);
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            // Alignment 0 with a rightward move, alignment 1 with a leftward move,
                            // or alignment 2 in any direction lets the parent intercept; otherwise
                            // the parent is blocked and the drag stays with the image.
                            if (view.alignment == 0 && deltaX > 0) {
                                CommonUtils.warmUp();
                                parent.requestDisallowInterceptTouchEvent(false);
                            } else if (view.alignment == 1 && deltaX < 0) {
                                CommonUtils.warmUp();
                                parent.requestDisallowInterceptTouchEvent(false);
                            } else if (view.alignment == 2) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the drag.
                    view.touchMode = TouchState.NONE;
                    break;
            }
        }
        view.setImageMatrix(view.drawMatrix);
        // Always consumes the event.
        return true;
    }
}
