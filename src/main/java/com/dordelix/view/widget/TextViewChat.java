/*
 * Chat text view that catches any exception thrown while handling a touch, so that a failure such
 * as a missing activity does not reach the caller.
 */
package com.dordelix.view.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

public class TextViewChat extends TextView {

	Context context;
	
	public TextViewChat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public TextViewChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TextViewChat(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			// Only ActivityNotFoundException shows a toast; any other exception is swallowed. In
			// both cases the touch is reported as unhandled.
			if (e instanceof ActivityNotFoundException) {
				ToastUtils.showToast(context, R.string.activity_not_found_info);
			}
		}
		return result;
	}

}
