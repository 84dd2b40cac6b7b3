/*
 * Draws one circle per page of a bound ViewPager, with a filled circle marking the current page,
 * and lets the user drag or tap on it to move the pager. bindViewPager makes the indicator the
 * pager's page-change listener. The onPage callbacks update currentPage, selectedPage and
 * pageOffset, redraw, and forward to pageListener when one is set. onDraw lays the circles along
 * the width or height by orientation, three radii apart, and onMeasure sizes the view from the
 * page count and radius. Touches become fake drags on the pager, or one-page steps on taps, and
 * the current page is kept across instance-state saving through SavedState.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dordelix.R;
import com.dordelix.view.widget.ViewPagerFixed;

public class CirclePageIndicator extends View implements ViewPagerBinder {

	/**
	 * Fraction of the way from currentPage toward the next page, as reported by onPageScrolled;
	 * used only when snap is off.
	 */
	private float pageOffset;
	/**
	 * 0 lays the circles out horizontally and any other value vertically, as with
	 * android:orientation, where 0 is horizontal.
	 */
	private int orientation;
	private boolean centered;
	/**
	 * With snap on, the selected circle jumps to selectedPage; with snap off, it follows
	 * currentPage plus pageOffset during a scroll.
	 */
	private boolean snap;
	/**
	 * A move must exceed this many pixels before the touch counts as a drag.
	 */
	private int touchSlop;
	/**
	 * -1 means no pointer is being tracked.
	 */
	private int activePointerId;

	/**
	 * x of the last handled move, from which each drag delta is taken; -1 before any touch.
	 */
	private float lastMotionX;
	private boolean isDragging;
	/**
	 * Optional; gets every page callback after the indicator has handled it.
	 */
	private ViewPager.OnPageChangeListener pageListener;

	/**
	 * Latest pager scroll state; 0 is idle, the only state in which onPageSelected moves the
	 * circle when snap is off.
	 */
	private int scrollState;
	private final Paint pageFillPaint;
	private float radius;
	private final Paint strokePaint;
	private final Paint selectedFillPaint;
	private ViewPagerFixed viewPager;
	/**
	 * Page under the selected circle when snap is on.
	 */
	private int selectedPage;
	/**
	 * Page the pager last reported; used for unsnapped drawing and for tap navigation.
	 */
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lastMotionX = -1.0F;
		activePointerId = -1;

		// In the layout editor construction stops before resources are read, leaving the paints
		// unstyled and the radius at 0.
		if (isInEditMode()) {
			return;
		}
		Resources resources = getResources();
		int pageColor = resources.getColor(R.color.default_circle_indicator_page_color);
		int fillColor = resources.getColor(R.color.default_circle_indicator_fill_color);
		int defaultOrientation = resources.getInteger(R.integer.default_circle_indicator_orientation);
		int strokeColor = resources.getColor(R.color.default_circle_indicator_stroke_color);
		float strokeWidth = resources.getDimension(R.dimen.default_circle_indicator_stroke_width);
		float defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius);
		boolean defaultCentered = resources.getBoolean(R.bool.default_circle_indicator_centered);
		boolean defaultSnap = resources.getBoolean(R.bool.default_circle_indicator_snap);

		// aapt orders the styleable by attr id, so each attribute is read through its
		// R.styleable index.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CirclePageIndicator, defStyle, 0);
		centered = typedArray.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
		orientation = typedArray.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);

		pageFillPaint.setStyle(Paint.Style.FILL);
		pageFillPaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_pageColor, pageColor));

		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_strokeColor, strokeColor));
		strokePaint.setStrokeWidth(typedArray.getDimension(R.styleable.CirclePageIndicator_strokeWidth, strokeWidth));

		selectedFillPaint.setStyle(Paint.Style.FILL);
		selectedFillPaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_fillColor, fillColor));

		radius = typedArray.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
		snap = typedArray.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

		// A background given through the style replaces the view's own.
		Drawable drawable = typedArray.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (drawable != null) {
			setBackgroundDrawable(drawable);
		}
		// Recycled only after the last attribute read, since a recycled TypedArray must not be
		// read again.
		typedArray.recycle();

		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		// Paging touch slop from ViewConfiguration, already scaled for screen density.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.viewPager == null) {
			return;
		}
		// Needs an adapter on the bound pager, which bindViewPager checks.
		int count = this.viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// When the adapter shrank below the current page, for example count 3 with currentPage 5,
		// the pager moves to page 2 and a redraw is requested instead of drawing this frame.
		if (this.currentPage >= count) {
			// Clamp the current page to the last one and redraw
			int lastPage = count - 1;
			if (this.viewPager == null) {
				throw new IllegalStateException("ViewPager has not been bound.");
			}
			this.viewPager.setCurrentItem(lastPage);
			currentPage = lastPage;
			invalidate();
			return;
		}

		int length;
		int startPadding;
		int endPadding;
		int crossPadding;
		// The layout axis comes from orientation: width with left and right padding, or height
		// with top and bottom; the cross axis uses top or left padding.
		if (this.orientation == 0) {
			length = getWidth();
			startPadding = getPaddingLeft();
			endPadding = getPaddingRight();
			crossPadding = getPaddingTop();
		} else {
			length = getHeight();
			startPadding = getPaddingTop();
			endPadding = getPaddingBottom();
			crossPadding = getPaddingLeft();
		}
		// Centres sit three radii apart, which leaves a gap of one radius between neighbouring
		// circles.
		float spacing = this.radius * 3.0F;
		float crossOffset = this.radius + crossPadding;
		// The first centre sits one radius past the start padding, so the circle touches the
		// padding edge.
		float startOffset = startPadding + this.radius;
		if (this.centered) {
			// Shifts the row to the middle of the free length: with length 300, no padding, radius
			// 5 and count 4, spacing is 15 and startOffset is 5 + 150 - 30 = 125, giving centres
			// 125, 140, 155 and 170.
			startOffset += (length - startPadding - endPadding) / 2.0F - count * spacing / 2.0F;
		}
		float fillRadius = this.radius;
		// With a stroke, the fill shrinks by half the stroke width so it stays inside the outline;
		// radius 6 with stroke 2 gives a fill radius of 5.
		if (this.strokePaint.getStrokeWidth() > 0.0F) {
			fillRadius -= this.strokePaint.getStrokeWidth() / 2.0F;
		}
		for (int page = 0; page < count; page++) {
			float along = page * spacing + startOffset;
			float x;
			float y;
			if (this.orientation == 0) {
				x = along;
				y = crossOffset;
			} else {
				x = crossOffset;
				y = along;
			}
			// A fully transparent page colour skips the fill.
			if (this.pageFillPaint.getAlpha() > 0) {
				canvas.drawCircle(x, y, fillRadius, this.pageFillPaint);
			}
			// The outline is drawn only when a positive stroke width has shrunk the fill radius.
			if (fillRadius != this.radius) {
				canvas.drawCircle(x, y, this.radius, this.strokePaint);
			}
		}
		// With snap off, currentPage 1, pageOffset 0.5 and spacing 15, the offset is 15 + 7.5 =
		// 22.5, halfway between the second and third circles.
		float selectedOffset = (this.snap ? this.selectedPage : this.currentPage) * spacing;
		if (!this.snap) {
			selectedOffset += this.pageOffset * spacing;
		}
		float x;
		float y;
		if (this.orientation == 0) {
			x = startOffset + selectedOffset;
			y = crossOffset;
		} else {
			x = crossOffset;
			y = startOffset + selectedOffset;
		}
		// Drawn after the loop, so the selected circle covers the page circle under it.
		canvas.drawCircle(x, y, this.radius, this.selectedFillPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If the base View consumes the event, for example when the view is clickable, the
		// indicator does nothing further with it.
		if (super.onTouchEvent(event)) {
			return true;
		}
		if ((this.viewPager == null)
				|| (this.viewPager.getAdapter().getCount() == 0)) {
			return false;
		}

		// Masking drops the pointer-index bits, so pointer-down and pointer-up of any finger come
		// out as 5 and 6.
		int action = event.getAction() & 0xFF;
		switch (action) {
		// ACTION_DOWN: start tracking the first pointer at its x.
		case 0:
			activePointerId = MotionEventCompat.getPointerId(event,
					0);
			lastMotionX = event.getX();
			return true;

		// ACTION_MOVE: once a move exceeds the touch slop, dragging stays on and each delta is
		// passed to the pager as a fake drag; if a fake drag cannot begin, the move is only
		// consumed.
		case 2:
			float x = MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, activePointerId));
			float deltaX = x - lastMotionX;
			if ((!isDragging) && (Math.abs(deltaX) > touchSlop)) {
				isDragging = true;
			}
			if (isDragging) {
				lastMotionX = x;
				if ((!viewPager.isFakeDragging())
						&& (!viewPager.beginFakeDrag())) {
					return true;
				}
				viewPager.fakeDragBy(deltaX);
			}
			return true;

		// ACTION_UP and ACTION_CANCEL end the gesture.
		case 1:
		case 3:
			// A tap on either side of the center moves one page
			if (!isDragging) {
				int count = viewPager.getAdapter().getCount();
				int width = getWidth();
				float halfWidth = width / 2.0F;
				float sixthWidth = width / 6.0F;
				// The outer thirds act as taps: with width 600, x below 200 goes back and x above
				// 400 goes forward, within the page range, while a cancel consumes the tap without
				// moving.
				if ((currentPage > 0)
						&& (event.getX() < halfWidth - sixthWidth)) {
					if (action != 3) {
						viewPager.setCurrentItem(currentPage - 1);
					}
					return true;
				}
				if ((currentPage < count - 1)
						&& (event.getX() > sixthWidth + halfWidth)) {
					if (action != 3) {
						viewPager.setCurrentItem(currentPage + 1);
					}
					return true;
				}
			}
			// Reached after a drag, or after a tap in the middle third or at an end page; clears
			// tracking and ends any fake drag.
			isDragging = false;
			activePointerId = -1;
			if (viewPager.isFakeDragging()) {
				viewPager.endFakeDrag();
			}
			return true;

		// ACTION_POINTER_DOWN: the new finger takes over tracking.
		case 5:
			int downIndex = MotionEventCompat.getActionIndex(event);
			lastMotionX = MotionEventCompat.getX(event, downIndex);
			activePointerId = MotionEventCompat.getPointerId(event, downIndex);
			return true;

		// ACTION_POINTER_UP: if the tracked finger lifted, tracking moves to pointer 0, or to 1
		// when 0 lifted, and lastMotionX is reset so the next delta does not jump.
		case 6:
			int upIndex = MotionEventCompat.getActionIndex(event);
			if (MotionEventCompat.getPointerId(event, upIndex) == activePointerId) {
				activePointerId = MotionEventCompat.getPointerId(event, upIndex == 0 ? 1 : 0);
			}
			lastMotionX = MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, activePointerId));
			return true;
		}
		return true;
	}

	@Override
	public final void bindViewPager(ViewPager pager) {
		// Binding the same pager again does nothing.
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// Unhooks the previous pager so it stops reporting to this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		// An adapter must exist before binding, since drawing and measuring read its count.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// The cast needs a ViewPagerFixed; any other ViewPager throws ClassCastException here.
		viewPager = (ViewPagerFixed) pager;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll without snap, the circle keeps following onPageScrolled instead of
		// jumping to the selected page.
		if ((snap) || (this.scrollState == 0)) {
			this.currentPage = position;
			this.selectedPage = position;
			invalidate();
		}

		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Vertical orientation swaps the specs, so the row length follows the height.
		if (orientation == 0) {
			setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
		}
	}

	private int measureWidth(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int size = View.MeasureSpec.getSize(measureSpec);
		// An exact size (0x40000000) is returned unchanged, and so is any size before a pager is
		// bound.
		if ((mode == 0x40000000) || (viewPager == null)) {
			return size;
		}
		int count = viewPager.getAdapter().getCount();
		// With no padding, radius 5 and count 4: 1 + 40 + 15 gives a width of 56.
		float f = 1F + (getPaddingLeft() + getPaddingRight() + 2 * count
				* this.radius + (count - 1) * this.radius);
		int width = (int) f;
		// An AT_MOST spec (0x80000000) caps the width at its size; an unspecified spec returns the
		// computed width.
		if (mode == 0x80000000) {
			return Math.min(width, size);
		}
		return width;
	}

	private int measureHeight(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int size = View.MeasureSpec.getSize(measureSpec);
		if (mode == View.MeasureSpec.EXACTLY) {
			return size;
		}
		// Measure the height.
		float f = 2.0F * this.radius + getPaddingTop() + getPaddingBottom() + 1F;
		// With radius 5 and padding 2 on each side: 10 + 4 + 1 gives a height of 15.
		int height = (int) f;
		if (mode == View.MeasureSpec.AT_MOST) {
			height = Math.min(height, size);
		}
		return height;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must come from onSaveInstanceState, or the cast fails.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		// Only currentPage is saved, so selectedPage is restored from the same value.
		selectedPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedState = new SavedState(parcelable);
		savedState.currentPage = currentPage;
		return savedState;
	}

}
