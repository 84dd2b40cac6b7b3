/*
 * Reads a whole HTTP GET response body into a byte array through a 10 KB buffer. When the server
 * sends Content-Length, the byte count is checked against it. Both streams are closed whether
 * reading succeeds or fails, and errors from closing are ignored.
 */
package com.dordelix.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpBytesReader {
	private static final int BUFFER_SIZE = 10240;

	public static byte[] readBytes(HttpURLConnection conn) throws IOException {

		byte[] readbytes = null;
		if (conn == null) {
			throw new NullPointerException("conn is null");
		}
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// getContentLength returns -1 when the header is absent, and that value skips the
			// length check below.
			final int totalLength = conn.getContentLength();
			int readLen = 0;
			is = conn.getInputStream();
			if (is == null) {
				throw new IOException("Can not open input stream");
			}

			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			try {
				// read returns -1 at end of stream. A read of 0 bytes just loops again.
				while ((len = is.read(buffer)) >= 0) {
					baos.write(buffer, 0, len);
					readLen += len;
				}
			} catch (OutOfMemoryError e) {
				// 内存不足时停止读取并报告错误
				throw new IOException("Out of memory while reading response", e);
			}
			// Example: the header says 5000 but the stream ends after 4096 bytes, so the truncated
			// body is reported as an IOException instead of being returned.
			if (totalLength > 0 && readLen != totalLength) {
				throw new IOException(String.format(
						"Expected len[%s], but readlen[%s]", totalLength,
						readLen));
			}

			readbytes = baos.toByteArray();

		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return readbytes;
	}
}
