/*
 * Prepends one message to the test activity's log and refreshes its text view; it is posted
 * through runOnUiThread.
 */
package com.dordelix.tests;

final class AppendLogRunnable implements Runnable {

	final TestActivity activity;
	
	private final String text;	
	
	AppendLogRunnable(TestActivity activity, String text) {
		super();
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		// The newest entry comes first: logging "a" and then "b" gives "b\na\n".
		activity.logText = new StringBuilder(String.valueOf(text)).append("\n").append(activity.logText).toString();
		activity.logView.setText(activity.logText);		
	}

}
