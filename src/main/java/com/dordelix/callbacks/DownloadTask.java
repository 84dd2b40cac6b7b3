/*
 * Runs one HTTP download on its own thread and passes the outcome to every registered callback, as
 * bytes on success or as the exception on failure. Callbacks should be added before the thread
 * runs. Once finished is set, addCallback and startIfIdle return without effect, and run does
 * nothing.
 */
package com.dordelix.callbacks;

import com.dordelix.net.HttpBytesReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends Thread {

	protected ArrayList<DownloadCallback> callbacks = new ArrayList<DownloadCallback>();

	public final String url;
	private volatile HttpURLConnection connection = null;
	private boolean finished = false;

	public DownloadTask(String url) {
		this.url = url;
	}

	public final void addCallback(DownloadCallback callback) {
		if (finished) {
			return;
		}
		if (callback != null) {
			callbacks.add(callback);
		}
	}

	@Override
	public void run() {
		if (finished) {
			return;
		}
		byte[] data = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection != null) {
				try {
					connection.setConnectTimeout(30000);
					// The finally block disconnects and clears the field even when reading throws,
					// so cancel only ever sees the connection of a request in progress.
					data = HttpBytesReader.readBytes(connection);
				} finally {
					connection.disconnect();
					connection = null;
				}
			}
			// deliverData runs inside the try, so an exception thrown by any onSuccess is caught
			// below and reported through onError for the same URL.
			deliverData(url, data);
		} catch (Exception e) {
			notifyError(url, e);
		}

		// This is set only after the callbacks have returned, so the queue thread drops the task
		// only once delivery is done.
		finished = true;
	}

	protected void deliverData(String url, byte[] data) {
		if (url == null || url.equals("")) {
			notifySuccess(this.url, data);
		} else {
			notifySuccess(url, data);
		}
	}

	private void notifySuccess(String url, byte[] data) {
		for (DownloadCallback callback : callbacks) {
			callback.onSuccess(url, data);
		}
	}

	private void notifyError(String url, Exception e) {
		for (DownloadCallback callback : callbacks) {
			callback.onError(url, e);
		}
	}

	public final void startIfIdle() {
		if (finished) {
			return;
		}
		// connection is null until run opens it, so this call does not start the thread while a
		// request is open.
		if (connection == null) {
			setPriority(5);
			start();
		}
	}

	public final void cancel() {
		// The volatile field is read once into a local because run clears it from its own thread
		// between the check and the disconnect.
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	public final boolean isFinished() {
		return finished;
	}
}
