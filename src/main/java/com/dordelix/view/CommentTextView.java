/*
 * A text view that replaces its measured height with an estimate of how many rows its text needs.
 * It divides the paint width of the text, with bracketed codes counted as four characters, by two
 * thirds of the display width less the parent's horizontal padding. The resulting row count times
 * the font height, plus a fixed spacing and the compound paddings, becomes the height.
 */
package com.dordelix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.ui.MyApp;

public class CommentTextView extends TextView {
	private Context context;
	private int extraHeight = 0;
	final int defaultWidth = MyApp.getInstance().getScreenWidth();
	/**
	 * Starts at 10, but each constructor replaces it with 10 dp in pixels; it is added once below
	 * the estimated rows.
	 */
	int extraSpacing = 10;
	public CommentTextView(Context context) {
		super(context);
		this.context = context;
		extraSpacing = (int) DensityUtil.dipToPx(context, 10);
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		extraSpacing = (int) DensityUtil.dipToPx(context, 10);
	}

	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		extraSpacing = (int) DensityUtil.dipToPx(context, 10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		extraHeight = 0;
		// Every line past the first adds one text size, e.g. three lines at 14 px give 28.
		extraHeight = (int) ((getLineCount() - 1) * getTextSize());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// recompute the height as a multi-line TextView
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = 0;

		// Before the text has a layout, the height from super.onMeasure is kept.
		if (getLayout() != null) {
			String str = getText().toString();
			// The context must be an Activity, or this cast throws.
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			float availableSpaceWidth = 4.0F * (display.getWidth() / 6.0F);
			// The parent must be a View; its left and right padding narrow the usable row width.
			View parenView = (View) getParent();
			float parentPaddingSpaceSizeLeft = parenView.getPaddingLeft();
			float parentPaddingSpaceSizeRight = parenView.getPaddingRight();
			// emotion codes like [name] are measured as four characters
			str = str.replaceAll("(\\[[a-z_0-9]*\\])", "aaaa");
			// E.g. a 1080 px display gives 720, less 20 + 20 padding leaves 680; text measuring
			// 1500 px gives ceil(2.2) = 3 rows.
			int strRowNum = (int) Math.ceil(getPaint().measureText(str)
					/ (availableSpaceWidth - parentPaddingSpaceSizeLeft - parentPaddingSpaceSizeRight));
			Paint.FontMetrics fm = getPaint().getFontMetrics();

			measuredHeight = (int) FloatMath.ceil(strRowNum * (fm.descent - fm.ascent)
					+ extraSpacing);
			measuredHeight = measuredHeight + getCompoundPaddingTop()
					+ getCompoundPaddingBottom();
			// Only the height is replaced; the width from super.onMeasure is kept.
			this.setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}

	}

}
