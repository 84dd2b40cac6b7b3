/*
 * Horizontal pager in which children sit side by side and one page is the width of this view, so
 * page n starts at scroll x equal to n times the width. onInterceptTouchEvent takes over a gesture
 * once it moves sideways past the touch slop. onTouchEvent drags the content within bounds and on
 * release picks a page, and scrollToPage animates there with a Scroller that computeScroll
 * advances frame by frame. lastTouchX is shared between the two touch methods, and the listener
 * hears each page change.
 */
package com.dordelix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可以水平翻页的容器
 * 
 */
public class DragAbleLayout extends ViewGroup {

	private OnPageChangedListener pageChangeListener;
	private int initialPage = 0;
	private int currentPage;
	// 上次的index
	private int lastPage;
	private Scroller scroller;
	// 上次触摸的X坐标
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * 0 means not dragging and 1 means dragging; onInterceptTouchEvent sets it, and release or
	 * cancel clears it.
	 */
	private int dragState = 0;
	private int touchSlop;

	// init Velocity Tracker
	private VelocityTracker velocityTracker;

	public DragAbleLayout(Context context) {
		this(context, null);
	}

	public DragAbleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragAbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = initialPage;
		lastPage = currentPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		// GONE children take no space; the others are placed left to right at their measured size
		// from y 0.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child gets this view's own specs, so with an exact width spec every child is
			// one page wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change; page 2 at width 480 scrolls to 960.
		scrollTo(currentPage * width, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void scrollToPage(int nextPage) {
		// Clamps to a real page, so -1 becomes 0; when the content already sits exactly at the
		// target, nothing happens and currentPage stays as it was.
		nextPage = Math.max(0, Math.min(nextPage, getChildCount() - 1));
		if (getScrollX() != (getWidth() * nextPage)) {
			final int delta = (getWidth() * nextPage) - getScrollX();
			// The duration is twice the distance in ms: from scroll x 600 to page 2 at width 480
			// the delta is 360, so the animation lasts 720 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentPage = nextPage;
			if (lastPage != currentPage) {
				lastPage = currentPage;
				if (pageChangeListener != null) {
					pageChangeListener.onPageChanged(currentPage);
				}
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each step scrolls to the Scroller's position and requests another
		// frame until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			// get a velocity tracker for calculation
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastPage = currentPage;
			if (!scroller.isFinished()) {
				// Stopping a running animation leaves the content where it is, so the finger
				// catches the page mid-flight.
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			getParent().requestDisallowInterceptTouchEvent(true);
			// A finger moving left gives a positive dX and scrolls toward later pages; with 3
			// pages at width 480 the limit is 960, so from 950 a dX of 30 is cut to 10.
			int dX = (int) (lastTouchX - x);
			lastTouchX = x;
			if (getScrollX() + dX > getWidth() * (getChildCount() - 1)) {
				dX = (getWidth() * (getChildCount() - 1)) - getScrollX();
			} else if (getScrollX() + dX < 0) {
				dX = -getScrollX();
			}
			scrollBy(dX, 0);
			break;
		}
		case MotionEvent.ACTION_UP: {
			final VelocityTracker vT = velocityTracker;
			// Units of 1000 give pixels per second; a positive speed means the finger moved right,
			// toward the previous page.
			vT.computeCurrentVelocity(1000);
			final int velocityX = (int) vT.getXVelocity();
			if (velocityX > 600 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				final int width = getWidth();
				// Below the flick speed the nearest page wins: scroll x 700 at width 480 gives
				// (700 + 240) / 480 = 1, while 730 gives 2.
				scrollToPage((getScrollX() + (width / 2)) / width);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			dragState = 0;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this method.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag is under way, every MOVE is taken without further checks.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (dragState != 0)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchX = x;
			lastTouchY = y;
			// A DOWN during a running animation starts a drag at once, so the moving page can be
			// grabbed.
			dragState = scroller.isFinished() ? 0 : 1;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel is measured; past touchSlop this and later events go to
			// onTouchEvent, which continues from the lastTouchX stored here.
			final int dX = (int) Math.abs(lastTouchX - x);
			if (dX > touchSlop) {
				dragState = 1;
			}

			break;
		}
		return dragState != 0;
	}

	/**
	 * Null removes the listener, since scrollToPage checks for it before calling.
	 */
	public final void setPageChangeListener(OnPageChangedListener listener) {
		this.pageChangeListener = listener;
	}

}
