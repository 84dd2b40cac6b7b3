/*
 * An ImageView that draws its image through its own Matrix. It fits the image to the view, lets
 * pinch gestures zoom it within limits, and draws a darkened overlay with a crop frame. Every
 * image setter and onMeasure feed into fitToView, which computes the fitted size and either
 * re-centres or keeps the zoomed position using the prev* snapshot. Scale gestures go through
 * scaleImage, and then fixTranslation keeps the image inside or centred in the view. onDraw stores
 * the crop rectangle, which getCroppedBitmap later cuts from the drawing cache, so a draw must
 * come before a crop.
 */
package com.dordelix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.dordelix.ui.MyApp;

/**
 * 可触控的Image控件
 */
public class TouchImageView extends ImageView {

    /**
     * Measured size set in onMeasure; fitToView and the clamping maths read it.
     */
    int viewWidth, viewHeight;
    /**
     * saveScale is the zoom relative to the fitted size, where 1 means fitted. The bound pair
     * widens the min and max limits for pinch gestures.
     */
    float saveScale, minScaleBound, maxScaleBound;
    private float prevMatchViewWidth, prevMatchViewHeight;
    float minScale, maxScale;
    /**
     * Crop frame last computed in onDraw. It stays 0 until a draw has run with the overlay
     * enabled.
     */
    private float cropSize, cropHeight, cropLeft, cropTop;
    TouchState touchMode;
    FlingRunner helper;
    Matrix drawMatrix;
    private Matrix prevMatrix;
    Context context;
    /**
     * Reused by updateEdgeState to avoid allocating a rectangle on each call.
     */
    final RectF displayRect = new RectF();
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    /**
     * Image size at the fitted scale. A 1000x500 drawable in a 500x500 view fits at 0.5, giving
     * 500x250.
     */
    private float matchViewWidth, matchViewHeight;
    private int prevViewWidth, prevViewHeight;
    boolean disableOverlay = false;
    /**
     * zoomed is only ever set false, so each flagReset call sets needsReset and the next fitToView
     * refits from scratch.
     */
    private boolean zoomed, needsReset;
    /**
     * Shared scratch buffer for matrix values. Several methods overwrite it, and
     * fixAxisTranslation writes results into it, so each user loads it right before use.
     */
    float[] matrixValues;

    // 横向边缘状态: 2 完全显示, 0 左边缘可见, 1 右边缘可见, -1 两边都超出
    int alignment = 2;
    /**
     * getScaleType returns this field, and init fills it from that same override. So it keeps
     * FIT_CENTER while the superclass draws in MATRIX mode.
     */
    ScaleType scaleType = ScaleType.FIT_CENTER;
    MyApp app;

    /**
     * Every constructor finishes with init, which creates the matrices and detectors.
     */
    public TouchImageView(final Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 是否禁用Overlay遮罩
     * @param context
     * @param ds 是否禁用
     */
    public TouchImageView(final Context context, boolean ds) {
        super(context);
        disableOverlay = ds;
        init(context);
    }

    /**
     * 初始化
     */
    private void init(final Context context) {
        // Clicks and long clicks are enabled so the gesture handlers can trigger them.
        super.setClickable(true);
        app = ((MyApp) context.getApplicationContext());
        this.context = context;
        scaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new com.dordelix.view.ScaleListener(this, (byte) 0));
        gestureDetector =
                new GestureDetector(context, new com.dordelix.view.TouchGestureListener(this, (byte) 0));
        drawMatrix = new Matrix();
        prevMatrix = new Matrix();
        matrixValues = new float[9];
        saveScale = 1f;
        // With minScale 0.2: maxScale is 3.0, and the stretched bounds used during pinches are
        // 0.15 and 3.75.
        minScale = 0.2f;
        maxScale = minScale * 15;
        minScaleBound = 0.75f * minScale;
        maxScaleBound = 1.25f * maxScale;
        zoomed = false;
        // The matrix is installed before switching to MATRIX scale type, so the first draw already
        // uses it.
        setImageMatrix(drawMatrix);
        setScaleType(ScaleType.MATRIX);
        touchMode = TouchState.NONE;
        // The listener consumes every event; taps and long presses reach the click handlers
        // through the gesture detector (performClick / performLongClick).
        setOnTouchListener(new com.dordelix.view.TouchListener(this, (byte) 0));
    }

    @Override
    public void setImageResource(final int resId) {
        // Every image setter runs the same three steps: mark a reset, snapshot the current layout,
        // then refit. This displays the new image fitted and centred at scale 1.
        super.setImageResource(resId);
        flagReset();
        snapshotState();
        fitToView();
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        flagReset();
        snapshotState();
        fitToView();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        flagReset();
        snapshotState();
        fitToView();
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        flagReset();
        snapshotState();
        fitToView();
    }

    /** Allows the "What to do with newly set images" variable to be flipped. */
    private void flagReset() {
        if (!zoomed) {
            needsReset = true;
        }
    }

    /** Save the current matrix, view width, and view height to be referenced later. */
    private void snapshotState() {
        // snapshotState and fitToView check for null because ImageView's constructor can set an
        // image, for example from XML attributes, before init has created the matrices.
        if (drawMatrix != null) {
            drawMatrix.getValues(matrixValues);
            prevMatrix.setValues(matrixValues);
            prevMatchViewHeight = matchViewHeight;
            prevMatchViewWidth = matchViewWidth;
            prevViewHeight = viewHeight;
            prevViewWidth = viewWidth;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys written here must match the ones onRestoreInstanceState reads.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("saveScale", saveScale);
        bundle.putFloat("matchViewHeight", matchViewHeight);
        bundle.putFloat("matchViewWidth", matchViewWidth);
        bundle.putInt("viewWidth", viewWidth);
        bundle.putInt("viewHeight", viewHeight);
        drawMatrix.getValues(matrixValues);
        bundle.putFloatArray("matrix", matrixValues);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restored sizes and matrix go into the prev* fields, not the current ones. The next
            // fitToView then treats them as the previous layout and keeps the zoomed position.
            saveScale = bundle.getFloat("saveScale");
            matrixValues = bundle.getFloatArray("matrix");
            prevMatrix.setValues(matrixValues);
            prevMatchViewHeight = bundle.getFloat("matchViewHeight");
            prevMatchViewWidth = bundle.getFloat("matchViewWidth");
            prevViewHeight = bundle.getInt("viewHeight");
            prevViewWidth = bundle.getInt("viewWidth");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    void fixTranslation() {
        // First clamps the translation so content larger than the view leaves no gap. Then it
        // centres any axis where the scaled content is smaller than the view.
        drawMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixDelta(transX, viewWidth, getScaledWidth());
        float fixTransY = getFixDelta(transY, viewHeight, getScaledHeight());

        if (fixTransX != 0 || fixTransY != 0) {
            drawMatrix.postTranslate(fixTransX, fixTransY);
        }
        drawMatrix.getValues(matrixValues);
        if (getScaledWidth() < viewWidth) {
            // A 500-wide view showing 300 scaled pixels gets transX = 100.
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getScaledWidth()) / 2;
        }
        if (getScaledHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getScaledHeight()) / 2;
        }
        drawMatrix.setValues(matrixValues);
    }

    /**
     * 返回修复移动误差
     */
    private static float getFixDelta(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans, delta = 0;
        if (contentSize <= viewSize) {
            maxTrans = viewSize - contentSize;
            minTrans = 0;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            delta = -trans + minTrans;
        } else if (trans > maxTrans) {
            delta = -trans + maxTrans;
        }
        return delta;
    }

    /**
     * 获取伸缩后的宽度
     */
    float getScaledWidth() {
        // Fitted width times the current zoom.
        return matchViewWidth * saveScale;
    }

    /**
     * 获取伸缩后的高度
     */
    float getScaledHeight() {
        return matchViewHeight * saveScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable or a zero intrinsic size the view measures 0x0 and skips fitting, which
        // avoids dividing by zero in fitToView.
        if (drawable == null || drawable.getIntrinsicWidth() == 0
                || drawable.getIntrinsicHeight() == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            viewWidth = measureDimension(widthMode, widthSize, intrinsicWidth);
            viewHeight = measureDimension(heightMode, heightSize, intrinsicHeight);

            setMeasuredDimension(viewWidth, viewHeight);

            // Refits after each measure, since the fitted scale depends on the new view size.
            fitToView();
        }
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if ((drawable != null) // check for empty
                && (drawable.getIntrinsicWidth() != 0) && (drawable.getIntrinsicHeight() != 0)
                // check for zero
                && (drawMatrix != null) && (prevMatrix != null)) {

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float widthScale;
            float heightScale;

            // The smaller of the two ratios fits the whole image. Take a 1000x500 drawable in a
            // 500x800 view: the ratios are 0.5 and 1.6, so scale is 0.5. That gives 550 spare
            // pixels vertically, a 500x250 fitted size, and a centring offset of (0, 275).
            widthScale = viewWidth / (float) drawableWidth;
            heightScale = viewHeight / (float) drawableHeight;

            float scale = Math.min(widthScale, heightScale);

            float redundantYSpace = (float) viewHeight - (scale * (float) drawableHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) drawableWidth);
            matchViewWidth = viewWidth - redundantXSpace;
            matchViewHeight = viewHeight - redundantYSpace;
            // A fresh fit happens at zoom 1 or after a new image. Otherwise the saved prev* sizes
            // let the zoomed image keep the same point in view.
            if (saveScale == 1 || needsReset) {
                /** Stretch and center image to fit view */
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);
                saveScale = 1f;
                needsReset = false;
            } else {
                /**
                 * Keep the zoomed image at the same relative position after the view size changed.
                 */
                float prevactualWidth = prevMatchViewWidth * saveScale;
                float actualWidth = getScaledWidth();
                prevMatrix.getValues(matrixValues);

                // Temporarily display in "Fit to Screen" mode 
                // so translation values are for how the image currently looks on-screen
                matrixValues[Matrix.MSCALE_X] = matchViewWidth / drawableWidth * saveScale;
                matrixValues[Matrix.MSCALE_Y] = matchViewHeight / drawableHeight * saveScale;
                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];
                // Match view width, height and x and y positions of prev view to current view
                float prevActualHeight = prevMatchViewHeight * saveScale;
                float actualHeight = getScaledHeight();

                fixAxisTranslation(Matrix.MTRANS_X, transX, prevactualWidth, actualWidth,
                        prevViewWidth, viewWidth, drawableWidth);
                fixAxisTranslation(Matrix.MTRANS_Y, transY, prevActualHeight, actualHeight,
                        prevViewHeight, viewHeight, drawableHeight);
                drawMatrix.setValues(matrixValues);
            }
            setImageMatrix(drawMatrix);
        }
    }

    /**
     * 根据测量模式计算控件尺寸
     */
    private static int measureDimension(int mode, int size, int intrinsicSize) {
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY : {
                result = size;
                break;
            }
            case MeasureSpec.AT_MOST :
                result = Math.min(intrinsicSize, size);
                break;
            case MeasureSpec.UNSPECIFIED :
                result = intrinsicSize;
                break;
            default :
                result = size;
        }
        return result;
    }

    /** When the view size changes, the image would be cropped if the new image's size > view size
     * or the image would have margins if new image's size < view size. Adjust them to not be
     * cropped or have margins.
     */
    private void fixAxisTranslation(int axis, float trans, float prevImageSize, float curImageSize,
            int prevViewSize, int curViewSize, int drawableSize) {

        // Content smaller than the view is centred on this axis.
        if (curImageSize < curViewSize) {
            matrixValues[axis] = (curViewSize - (drawableSize * matrixValues[Matrix.MSCALE_X])) * 0.5f;

        } else {
            if (trans > 0) {
                // Image is cropped on the left/top 
                matrixValues[axis] = -((curImageSize - curViewSize) * 0.5f);
            } else {
                // Image is cropped on the right/bottom, align on right/bottom edge
                float percentage = (Math.abs(trans) + (0.5f * prevViewSize)) / prevImageSize;
                matrixValues[axis] = -((percentage * curImageSize) - (curViewSize * 0.5f));
            }
        }
    }

    /**
     * 以焦点为中心缩放，缩放比例限制在最小和最大值之间
     * @param stretchToBounds 为true时使用扩展的上下限
     */
    void scaleImage(float factor, float focusX, float focusY, boolean stretchToBounds) {
        float lowerScale;
        float upperScale;
        // Pinches pass true and get the wider bounds; other callers use minScale and maxScale.
        if (stretchToBounds) {
            lowerScale = minScaleBound;
            upperScale = maxScaleBound;
        } else {
            lowerScale = minScale;
            upperScale = maxScale;
        }
        float origScale = saveScale;
        saveScale *= factor;
        // When the product leaves the limits, the factor is recomputed to land exactly on the
        // limit. At zoom 2.8 a pinch factor of 1.5 would give 4.2, so zoom becomes 3.75 and the
        // applied factor is about 1.339.
        if (saveScale > upperScale) {
            saveScale = upperScale;
            factor = upperScale / origScale;
        } else if (saveScale < lowerScale) {
            saveScale = lowerScale;
            factor = lowerScale / origScale;
        }
        // Scaling about the focus point keeps the spot under the fingers fixed, before
        // fixTranslation re-clamps.
        drawMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /**
     * 将控件上的触摸坐标转换为图片坐标
     */
    PointF touchToBitmapPoint(float x, float y) {
        // Inverts the fit-and-zoom mapping and needs a drawable. With width 1000, scaled width 500
        // and transX 50, touch x 300 maps to bitmap x 500.
        drawMatrix.getValues(matrixValues);
        float origWidth = getDrawable().getIntrinsicWidth();
        float origHeight = getDrawable().getIntrinsicHeight();
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float bitmapX = origWidth * (x - transX) / getScaledWidth();
        float bitmapY = origHeight * (y - transY) / getScaledHeight();
        return new PointF(bitmapX, bitmapY);
    }

    /**
     * 将图片坐标转换为控件上的坐标
     */
    PointF bitmapToTouchPoint(float bitmapX, float bitmapY) {
        // Forward mapping of the same kind: bitmap x 500 gives 500 / 1000 * 500 + 50 = 300.
        drawMatrix.getValues(matrixValues);
        float origWidth = getDrawable().getIntrinsicWidth();
        float origHeight = getDrawable().getIntrinsicHeight();
        float transX = matrixValues[Matrix.MTRANS_X];
        float touchX = bitmapX / origWidth * getScaledWidth() + transX;
        float transY = matrixValues[Matrix.MTRANS_Y];
        float touchY = bitmapY / origHeight * getScaledHeight() + transY;
        return new PointF(touchX, touchY);
    }

    void compatPostOnAnimation(Runnable runnable) {
        // From API 14 the runnable is posted to the next message-loop turn; older versions wait 16
        // ms.
        if (Build.VERSION.SDK_INT >= 14) {
            post(runnable);
        } else {
            postDelayed(runnable, 16L);
        }
    }

    /**
     * Drag deltas pass through unchanged; TouchListener applies the raw delta.
     */
    static float adjustDragDelta(float delta) {
        return delta;
    }

    // -----------------------------------------
    // Gesture Detectors
    // -----------------------------------------

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the ZOOM mode as soon as a pinch starts.
            touchMode = TouchState.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinches scale about the gesture focus and may reach the stretched bounds.
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            return true;
        }
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps return false, so they trigger no zoom.
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    private class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see every event, and the matrix is re-applied so changes made by
            // their callbacks show up.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            setImageMatrix(drawMatrix);
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay dims everything outside the crop frame and outlines the frame in white. It
        // also records the frame for getCroppedBitmap.
        if (!disableOverlay) {
            int width = getWidth(), height = getHeight();

            Paint borderPaint = new Paint();
            borderPaint.setColor(0xaa000000);

            float l, t, r, b, outerLeft, innerLeft, outerTop, innerBottom;

            if (app.imageType == 0) {
                // imageType 0 gives a centred square 70% of the shorter side. A 1000x600 view gets
                // a 420 square at left 290, top 90.
                cropSize =
                        (float) (Math.min(width, height)
                                * 0.7);
                cropLeft = (width - cropSize) / 2;
                cropTop = (height - cropSize) / 2;

                l = cropLeft;
                t = cropTop;
                r = l + cropSize;
                b = t + cropSize;
                outerLeft = 0;
                innerLeft = l;
                outerTop = 0;
                innerBottom = t + cropSize;
            } else {
                // Other image types get a centred frame 90% of the shorter side wide and 40% of
                // that tall. A 1000x600 view gets 540x216 at left 230, top 192.
                cropSize =
                        (float) (Math.min(width, height)
                                * 0.9);
                cropHeight = (float) (cropSize * 0.4);
                cropLeft = (width - cropSize) / 2;
                cropTop = (height - cropHeight) / 2;

                l = cropLeft;
                t = cropTop;
                r = l + cropSize;
                b = t + cropHeight;
                outerLeft = 0;
                innerLeft = l;
                outerTop = 0;
                innerBottom = t + cropHeight;
            }

            // The four dark bands are the left strip, the full-width top band, the right strip and
            // the full-width bottom band. Together they cover everything but the frame.
            canvas.drawRect(0, t, innerLeft, innerBottom, borderPaint);
            canvas.drawRect(outerLeft, outerTop, width, t, borderPaint);
            canvas.drawRect(r, t, width, b, borderPaint);
            canvas.drawRect(0, innerBottom, width, height, borderPaint);

            Paint pointPaint = new Paint();
            pointPaint.setColor(0xffffffff);

            // Four line segments: top, right, bottom and left edges of the frame.
            canvas.drawLines(new float[]{ l, t, r, t, r, t, r, b, r, b, innerLeft, innerBottom, innerLeft, innerBottom, l, t }, pointPaint);
        }
    }

    public final Bitmap getCroppedBitmap() {
        setDrawingCacheEnabled(true);
        Bitmap newCache = getDrawingCache();
        Bitmap cropBitmap = null;
        // Cuts the frame stored by the last onDraw out of the view's drawing cache. The result is
        // null if there is no cache or the frame size is still 0.
        if (newCache != null) {
            if (app.imageType == 0) {
                if (cropSize > 0) {
                    cropBitmap =
                            Bitmap.createBitmap(newCache, (int) cropLeft, (int) cropTop,
                                    (int) cropSize, (int) cropSize);
                }
            } else {
                if (cropSize > 0 && cropHeight > 0) {
                    cropBitmap =
                            Bitmap.createBitmap(newCache, (int) cropLeft, (int) cropTop,
                                    (int) cropSize, (int) cropHeight);
                }
            }
            // The cache is recycled after the copy is cut, and the drawing cache is then switched
            // off.
            newCache.recycle();
        }
        setDrawingCacheEnabled(false);
        return cropBitmap;
    }

    /**
     * 根据矩阵计算图片的显示区域，并记录横向边缘状态
     * @return 有图片时返回true
     */
    boolean updateEdgeState(Matrix matrix) {
        boolean hasBounds = false;
        Drawable drawable = getDrawable();
        RectF bounds;
        if (drawable != null) {
            // Maps the drawable's own bounds through the given matrix to get its on-screen
            // rectangle.
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(displayRect);
            bounds = displayRect;
        } else {
            bounds = null;
        }
        if (bounds != null) {
            bounds.height();
            float width = bounds.width();
            // Compares the image width with the view width minus horizontal padding.
            int viewSpace = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width <= viewSpace) {
                switch (scaleType) {
                    case FIT_END: {
                        float left = bounds.left;
                        break;
                    }
                    case FIT_START: {
                        float left = bounds.left;
                        break;
                    }
                    default: {
                        float left = bounds.left;
                        break;
                    }
                }
                // Alignment is 2 when the image fits. Otherwise it is 0 if the left edge is inside
                // the view, 1 if the right edge is inside, and -1 if the image overflows both
                // sides. With space 500 and bounds -100..450, the image is 550 wide and the right
                // edge is inside, so alignment is 1.
                alignment = 2;
            } else if (bounds.left > 0) {
                alignment = 0;
                float left = bounds.left;
            } else if (bounds.right < viewSpace) {
                float right = bounds.right;
                alignment = 1;
            } else {
                alignment = -1;
            }
            hasBounds = true;
        }
        return hasBounds;
    }
}
