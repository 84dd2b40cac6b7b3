package com.dordelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of all its rows, instead of a bounded height with
 * internal scrolling.
 */
public class SquareGridView extends GridView {

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareGridView(Context context) {
		super(context);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    
	    // Measure with a very large AT_MOST height so the grid expands to show all of its rows.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
