/*
 * Connects pinch gestures to a TouchImageView. Each scale step is applied at once, and touchMode
 * is ZOOM during the pinch. On release, a zoom outside minScale to maxScale is animated back to
 * the nearest limit around the view centre.
 */
package com.dordelix.view;

import android.view.ScaleGestureDetector;

/**
 * 缩放变化的相关逻辑
 * 
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;

    private ScaleListener(TouchImageView arg2) {
        super();
        view = arg2;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is relative to the previous event, not an absolute zoom.
        view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector paramScaleGestureDetector) {
        boolean begin = true;
        // ZOOM makes TouchListener skip its drag handling while the pinch lasts.
        view.touchMode = TouchState.ZOOM;
        return begin;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        float targetZoom = 0;
        boolean zoomAdjusted = false;
        super.onScaleEnd(detector);
        view.touchMode = TouchState.NONE;
        float currentZoom = this.view.saveScale;
        // For example, with maxScale 3, a pinch ending at 3.4 animates to 3; a scale already in
        // range needs no animation.
        if (this.view.saveScale > this.view.maxScale) {
            targetZoom = this.view.maxScale;
            zoomAdjusted = true;
        } else if (this.view.saveScale < this.view.minScale) {
            targetZoom = this.view.minScale;
            zoomAdjusted = true;
        }

        if (zoomAdjusted == true) {
            ZoomAnimation animator = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            view.compatPostOnAnimation(animator);
        }
    }

    ScaleListener(TouchImageView arg2, byte b) {
        this(arg2);
    }
}
