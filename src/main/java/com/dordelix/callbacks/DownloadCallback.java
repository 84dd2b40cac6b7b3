/*
 * Listener that receives a URL's downloaded bytes or the exception that ended its download.
 */
package com.dordelix.callbacks;

public interface DownloadCallback {

	void onSuccess(String url, byte[] data);

	void onError(String url, Exception ex);
}
