/*
 * Animates a TouchImageView's zoom to a target scale over DURATION milliseconds while sliding the
 * focus point toward the view centre. Each frame applies the scale for the interpolated progress
 * and reposts itself until the animation is done. The final frame restores touchMode to NONE.
 */
package com.dordelix.view;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 缩放动画执行的逻辑
 */
final class ZoomAnimation implements Runnable {
    // animation duration
    static final long DURATION = 500;

    private long startTime;

    // interpolate animation
    private AccelerateDecelerateInterpolator interpolator;

    private float targetZoom;
    private float startZoom;

    private boolean pinchZoom;
    private float focusX;
    private float focusY;

    private PointF endPoint;
    private PointF startPoint;
    final TouchImageView target;

    ZoomAnimation(TouchImageView arg2, float targetScale, float focusX, float focusY, boolean flag) {
        super();
        target = arg2;
        interpolator = new AccelerateDecelerateInterpolator();
        arg2.touchMode = TouchState.ANIMATE_ZOOM;
        startTime = System.currentTimeMillis();
        startZoom = arg2.saveScale;
        targetZoom = targetScale;
        pinchZoom = flag;
        // The focus is kept in bitmap coordinates so it stays on the same spot of the image as the
        // scale changes.
        PointF arg3 = arg2.touchToBitmapPoint(focusX, focusY);
        this.focusX = arg3.x;
        this.focusY = arg3.y;
        startPoint = arg2.bitmapToTouchPoint(this.focusX, this.focusY);
        endPoint = new PointF(arg2.viewWidth / 2, arg2.viewHeight / 2);
    }

    @Override
    public final void run() {
        // Progress is elapsed time over 500 ms, capped at 1 and shaped by an accelerate-decelerate
        // curve.
        float progress = interpolator.getInterpolation(Math.min(1.0F, (System.currentTimeMillis() - startTime)
                / (float) DURATION));
        // scaleImage takes a relative factor, so the wanted absolute zoom is divided by the
        // current saveScale. For example, start 1, target 3 and progress 0.5 want a zoom of 2; at
        // a current scale of 1.5 that gives a factor of about 1.33.
        float curr = (startZoom + (targetZoom - startZoom) * progress) / target.saveScale;
        target.scaleImage(curr, focusX, focusY, pinchZoom);
        float posX = startPoint.x + (endPoint.x - startPoint.x) * progress;
        float posY = startPoint.y + (endPoint.y - startPoint.y) * progress;
        PointF targetPoint = target.bitmapToTouchPoint(focusX, focusY);
        // Moves the image so the focus point's screen position follows the line from startPoint to
        // the view centre; fixTranslation then adjusts the result.
        target.drawMatrix.postTranslate(posX - targetPoint.x, posY - targetPoint.y);
        target.fixTranslation();
        target.setImageMatrix(target.drawMatrix);
        // Reposting stops after the frame in which progress reaches 1, that is, once 500 ms have
        // passed.
        if (progress < 1.0F) {
            target.compatPostOnAnimation(this);
        } else {
            target.touchMode = TouchState.NONE;
            target.invalidate();
        }
    }
}
