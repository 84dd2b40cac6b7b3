/*
 * Base linear layout for a voice widget that stores its context and calls the onInit hook from
 * both constructors.
 */
package com.dordelix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VoiceWidget extends LinearLayout {

	protected Context context;
	public RelativeLayout container;
	public TextView titleText;
	protected ImageView[] dots = new ImageView[10];

	public VoiceWidget(Context context) {
		super(context);
		init(context);
	}

	public VoiceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		onInit();
	}
	
	/**
	 * Empty here; since the constructor calls it, an override runs before the subclass's own field
	 * initializers.
	 */
	protected void onInit() {}

}
