/*
 * Callbacks an accesser task drives: setup, background work, result delivery, and cancellation or
 * failure.
 */
package com.dordelix.accesser;

public interface AccesserListener {

	public void onPreExecute();

	public void onPostExecute(Object result);

	public void onCancelled(boolean failure);

	public Object doInBackground(Object... params);
}
