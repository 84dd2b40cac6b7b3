/*
 * Runs on a background thread: it writes a throwable's stack trace into a string and passes it to
 * CrashHandler.reportException, which saves and submits it.
 */
package com.dordelix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

final class CrashReportThread extends Thread {
	final CrashHandler handler;
	private final Throwable throwable;

	CrashReportThread(CrashHandler handler, Throwable throwable) {
		this.handler = handler;
		this.throwable = throwable;
	}
	
	@Override
	public final void run() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(baos);
		throwable.printStackTrace(printStream);
		// Decodes with the platform default charset, the same one the PrintStream used to write
		// the bytes.
		final String error = new String(baos.toByteArray());

		CrashHandler.reportException(error);
		
		// reportException ends in Looper.loop, so this close runs only after that loop quits.
		try {
			baos.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}
}
