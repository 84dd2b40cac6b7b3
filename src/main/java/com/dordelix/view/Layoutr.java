/*
 * A relative layout that places its children left to right in wrapping rows. onMeasure lets the
 * superclass measure the children, then computes each child's rectangle, 10 px apart within a row
 * and with rows 5 px apart, and stores it in holders. onLayout then applies those stored
 * rectangles, so a measure pass must come before layout.
 */
package com.dordelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordelix.utils.CommonUtils;

import java.util.Hashtable;

public class Layoutr extends RelativeLayout {
	/**
	 * Keyed by child view; filled in onMeasure and read in onLayout.
	 */
	Hashtable<View, LayoutHolder> holders = new Hashtable<View, LayoutHolder>();

	public Layoutr(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Layoutr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Layoutr(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Children measured earlier have a stored rectangle; the bounds passed to onLayout are
			// not used.
			LayoutHolder holder = holders.get(child);
			if (holder != null) {
				child.layout(holder.left, holder.top, holder.right, holder.bottom);
				continue;
			}
			CommonUtils.warmUp();
		}
	}

	int currentLeft;

	int currentRight;

	int currentTop;

	int currentBottom;

	// left offset of child myIndex when parentIndex children precede it in its row
	private int computeLeft(int parentIndex, int myIndex) {
		// E.g. widths 100 and 80 before child 2 in its row: computeLeft(2, 2) = (0 + 100 + 10) +
		// 80 + 10 = 200.
		if (parentIndex > 0) {
			return computeLeft(parentIndex - 1, myIndex - 1)
					+ getChildAt(myIndex - 1).getMeasuredWidth() + 10;
		} else {
			return 0;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass pass fills in each child's measured size, which the row math below reads.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

		currentLeft = 0;
		currentRight = 0;
		currentTop = 0;
		currentBottom = 0;

		int index = 0;

		int rowBottom = 0;

		final int childCount = this.getChildCount();

		for (int i = 0; i < childCount; i++) {
			LayoutHolder holder = new LayoutHolder(this, (byte) 0);
			View child = getChildAt(i);

			// index holds the position of the first child in the current row, so parentIndex
			// counts the children before this one in that row.
			int parentIndex = i - index;
			int myIndex = i;
			currentLeft = computeLeft(parentIndex, myIndex);

			currentRight = currentLeft + child.getMeasuredWidth();

			// A child that would reach maxWidth starts a new row at left 0. The row starts 5 below
			// the bottom of the tallest child placed so far.
			if (currentRight >= maxWidth) {
				index = i;
				// index - index is 0, so the wrapped child starts at left 0, e.g. with maxWidth
				// 300 a child reaching right 320 moves to the next row.
				currentLeft = computeLeft(index - index, index);

				currentRight = currentLeft + child.getMeasuredWidth();
				currentTop = rowBottom + 5;

			}

			currentBottom = currentTop + child.getMeasuredHeight();
			rowBottom = Math.max(rowBottom, currentBottom);

			holder.left = currentLeft;
			holder.top = currentTop;
			holder.right = currentRight;
			holder.bottom = currentBottom;

			holders.put(child, holder);

		}

		// The height is the bottom of the last child, and 0 with no children.
		setMeasuredDimension(maxWidth, currentBottom);
	}

}
