/*
 * Animates a fling of a TouchImageView. A Scroller runs the fling from the matrix's current
 * translation, and each run applies only the change since the previous frame to the shared
 * drawMatrix, then reposts itself until the scroller ends. Creation sets touchMode to FLING, and
 * cancelFling sets it back to NONE.
 */
package com.dordelix.view;

import android.widget.Scroller;

/**
 * 推动图片移动的逻辑
 */
final class FlingRunner implements Runnable {
    
    int lastX;
    int lastY;

    Scroller scroller;
    final TouchImageView target;

    FlingRunner(TouchImageView paramcTouchImageView, int velocityX, int velocityY) {
        super();
        target = paramcTouchImageView;
        target.touchMode = TouchState.FLING;
        scroller = new Scroller(target.context);
        // Matrix value indices 2 and 5 are the x and y translation.
        target.drawMatrix.getValues(target.matrixValues);
        int startX = (int) target.matrixValues[2];
        int startY = (int) target.matrixValues[5];
        int minX, maxX, minY, maxY;

        // An image wider than the view may move from viewWidth minus its width up to 0, so its
        // edges never come inside the view; a narrower image is held at its current x. For
        // example, view width 400 and scaled width 1000 give an x range of -600 to 0.
        if (target.getScaledWidth() > this.target.viewWidth) {
            minX = this.target.viewWidth - (int) this.target.getScaledWidth();
            maxX = 0;
        } else {
            maxX = startX;
            minX = startX;
        }
        if (target.getScaledHeight() > this.target.viewHeight) {
            minY = this.target.viewHeight - (int) this.target.getScaledHeight();
            maxY = 0;
        } else {
            maxY = startY;
            minY = startY;
        }

        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    /**
     * Forcing the scroller to finish makes the next run find it finished and drop it.
     */
    public final void cancelFling() {
        if (this.scroller != null) {
            this.target.touchMode = TouchState.NONE;
            this.scroller.forceFinished(true);
        }
    }

    @Override
    public final void run() {
        // Once the fling has finished, the scroller is released and no further frame is posted.
        if (this.scroller.isFinished()) {
            this.scroller = null;
            return;
        }
        if (this.scroller.computeScrollOffset()) {
            int newX = this.scroller.getCurrX();
            int newY = this.scroller.getCurrY();
            // Deltas are applied rather than absolute positions, because postTranslate adds to
            // whatever translation the matrix already holds.
            int transX = newX - this.lastX;
            int transY = newY - this.lastY;
            this.lastX = newX;
            this.lastY = newY;
            this.target.drawMatrix.postTranslate(transX, transY);
            this.target.setImageMatrix(this.target.drawMatrix);
            this.target.compatPostOnAnimation(this);
        }

    }

}
