/*
 * Thread bound to a MainActivity; run defers to Thread.run, and no Runnable is supplied to it.
 */
package com.dordelix.ui;

final class MainActivityThread extends Thread {
	final MainActivity activity;
	MainActivityThread(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		super.run();
	}
}
