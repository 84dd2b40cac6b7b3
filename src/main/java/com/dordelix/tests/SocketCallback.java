/*
 * Two-state listener for the test activity whose two callbacks are both empty; it only holds the
 * activity.
 */
package com.dordelix.tests;

import com.dordelix.utils.TwoStateListener;

final class SocketCallback implements TwoStateListener {

	final TestActivity activity;
	
	SocketCallback(TestActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onSecondState(Object value) {
		
	}

	@Override
	public void onFirstState() {
		
	}

}
