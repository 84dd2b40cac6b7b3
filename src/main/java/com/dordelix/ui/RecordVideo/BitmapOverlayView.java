/*
 * Paints one bitmap at a fixed offset whenever the view is drawn, beneath anything the base View
 * draws after it.
 */
package com.dordelix.ui.RecordVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

final class BitmapOverlayView extends View {
    final RecordVideoActivity activity;
    Bitmap bitmap;
    int x;
    int y;

    public BitmapOverlayView(RecordVideoActivity recordVideoActivity, Context context, int x, int y,
                             Bitmap bitmap) {

        super(context);
        this.activity = recordVideoActivity;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // No Paint is passed, so default drawing settings apply; x and y are the bitmap's left and
        // top edges in view pixels.
        canvas.drawBitmap(this.bitmap, x, y, null);
        super.onDraw(canvas);
    }
}
