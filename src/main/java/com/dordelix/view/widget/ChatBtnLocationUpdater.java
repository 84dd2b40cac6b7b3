package com.dordelix.view.widget;

/**
 * Stores the y position of the widget's layout in its window.
 */
final class ChatBtnLocationUpdater implements Runnable {
	
	final ChatBtnWidget widget;
	ChatBtnLocationUpdater(ChatBtnWidget widget) {
		this.widget = widget;
	}
	@Override
	public final void run() {
		// get the layout location in the window, only the y value is kept
		int[] location = new int[2];
		// widget.rootView must be non-null by the time this runnable runs.
		widget.rootView.getLocationInWindow(location);
		widget.windowOffset = location[1];
	};
}
