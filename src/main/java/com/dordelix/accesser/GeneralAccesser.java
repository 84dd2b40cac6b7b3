/*
 * BaseAccesser subclass with an empty base URL whose execute3 sets the target address per call;
 * the other overrides only delegate.
 */
package com.dordelix.accesser;

public final class GeneralAccesser extends BaseAccesser {
	final String accesserName = "GeneralAccesser";
	String requestTag;

	public GeneralAccesser() {
		super("");
	}

	public final void execute3(String url, Object... args) {
		this.requestTag = url;
		// The inherited url has to be set before execute2 starts the request.
		super.url = url;
		super.execute2(args);
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
