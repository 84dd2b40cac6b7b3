/*
 * Multiplies a dp value by the display density, without rounding: at density 2.0, 16 dp gives 32.0
 * px.
 */
package com.dordelix.lib.ui.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

	private final Context context;

	public DensityUtil(Context context) {
		this.context = context;
	}

	public static float dipToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
