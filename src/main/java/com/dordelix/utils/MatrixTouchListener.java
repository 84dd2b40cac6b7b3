package com.dordelix.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag and pinch-zoom for an ImageView. The cast in onTouch means it must only be attached to
 * ImageViews.
 */
public final class MatrixTouchListener implements View.OnTouchListener
{

	// These matrices will be used to move and zoom image
	Matrix currentMatrix = new Matrix(); // 当前矩阵
	/**
	 * Snapshot taken when a gesture starts. Every move rebuilds from it, so offsets and scales do
	 * not pile up.
	 */
	Matrix savedMatrix = new Matrix(); // 保存矩阵

	// We can be in one of these 3 states
	int mode = NONE;
	static final int NONE = 0; // none
	static final int MOVE = 1; // drag
	static final int ZOOM = 2; // pinch

	// Remember some things for later
	PointF start = new PointF();// 起始点
	PointF mid = new PointF(); // 中心点
	float oldDist = 1f; // 起始间距

	// touch，up location
	float downX;
	float downY;
	float upX;
	float upY;
	
	public MatrixTouchListener()
	{
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		boolean result = false;
		
		ImageView view = (ImageView)v;
		
		String[] acNames = new String[] {"DOWN", "UP", "MOVE", "CANCEL",
        "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(acNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
		

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN: // 第一个手指按下事件
			// Start from what is on screen now, so a new drag continues from the last position.
			currentMatrix.set(view.getImageMatrix()); // 当前图片
			savedMatrix.set(currentMatrix); // 保存当前矩阵
			// setImageMatrix moves the picture only in MATRIX mode; taken over from the layout's fit
			view.setScaleType(ImageView.ScaleType.MATRIX);
			start.set(event.getX(), event.getY()); // 保存起始点
			mode = MOVE;

			downX = event.getX();
			downY = event.getY();
			
			break;
			
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			// Reports the event as handled only if the finger moved at least 1 px on both axes.
			// Returning here skips setImageMatrix.
			if (Math.abs(downX-upX) < 1 || Math.abs(downY-upY) < 1)
			{
				result = false;
			}
			else
			{
				result = true;
			}
			// the image matrix is left unchanged on release
			return result;
			
		case MotionEvent.ACTION_POINTER_UP: // 第二个手指离开事件

			// The remaining finger does nothing until a new first-finger down.
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			
			CommonUtils.warmUp();
			
			if (mode == MOVE)
			{
				// 移动模式
				currentMatrix.set(savedMatrix); // 恢复原矩阵
				// The offset is measured from the gesture start, not the previous move event.
				currentMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // 移动
			} else if (mode == ZOOM)
			{
				// 缩放模式
				float newDist = spacing(event); // 获取当前间距
				// Near-zero spacing is ignored. Example: fingers moving from 100 px to 150 px
				// apart scale by 1.5 about mid.
				if (newDist > 10f)
				{
					currentMatrix.set(savedMatrix); // 恢复原有矩阵
					float scale = (newDist / oldDist); // 缩放比例
					currentMatrix.postScale(scale, scale, mid.x, mid.y); // 缩放
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指按下事件

			oldDist = spacing(event); // 获取两点间距
			// Zoom starts only if the fingers are more than 10 px apart, and it rebases on the
			// dragged state.
			if (oldDist > 10f)
			{
				savedMatrix.set(currentMatrix); // 保存当前矩阵
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				mid.set(x / 2, y / 2); // 获取中点
				mode = ZOOM;
			}
			
			break;
		}
		// Runs for every action except UP.
		view.setImageMatrix(currentMatrix);
		
		return result;
	}

	/**
	 * 两点的距离
	 */
	@SuppressWarnings("deprecation")
	private static float spacing(MotionEvent event)
	{
		// Needs at least two pointers. Returns the straight-line distance between pointers 0 and
		// 1.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
