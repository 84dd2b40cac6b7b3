/*
 * Shows short toasts and ignores a null context or empty text. showToastReplacing cancels the
 * toast it showed last before showing a new one.
 */
package com.dordelix.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	
	/**
	 * Only toasts from showToastReplacing are tracked, so it never cancels toasts from plain
	 * showToast calls.
	 */
	private static Toast lastToast = null;
	
	public static void showToast(Context context, String text) {
		if (context == null || text == null || text.length() == 0)
			return;
		
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showToast(Context context, int resId) {
		if (context == null)
			return;
		
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showToastReplacing(Context context, String text) {
		if (context == null || text == null || text.length() == 0)
			return;
		
		if (lastToast != null)
			lastToast.cancel();
		
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		lastToast = toast;
	}
	
}
