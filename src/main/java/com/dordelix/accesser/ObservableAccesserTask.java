/*
 * Forwards HttpTask callbacks to the owner's listener, reading the listener anew at each call, so
 * a listener set or replaced during a request receives the later callbacks.
 */
package com.dordelix.accesser;

import com.dordelix.accesser.task.HttpTask;

final class ObservableAccesserTask extends HttpTask {

	final ObservableAccesser owner;

	ObservableAccesserTask(ObservableAccesser accesser) {
		owner = accesser;
	}

	@Override
	public final void onBegin() {
		if (owner.listener != null)
			owner.listener.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// With no listener there is no background work, and the result is null.
		return (owner.listener != null) ? owner.listener
				.doInBackground(params) : null;
	}

	@Override
	public final void onResult(Object data) {
		if (owner.listener != null)
			owner.listener.onPostExecute(data);
	}

	@Override
	public final void onFailure() {
		// Failure is reported through onCancelled with true.
		if (owner.listener != null)
			owner.listener.onCancelled(true);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
