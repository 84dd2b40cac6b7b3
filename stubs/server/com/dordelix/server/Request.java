/*
 * Stand-in for the app's servers (not part of the app): one HTTP request, with the url-encoded or multipart fields
 * that the app's accessers send, and the user that its authcode names.
 */
package com.dordelix.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	public final String app;
	public final String act;
	/** Every field, query string and body, in the order sent; "uids[]" and the like keep all their values. */
	public final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** The host name the request was sent to (for the URLs of uploaded files). */
	public String host;
	/** The user that the authcode names, or null. */
	public final User user;

	Request(String query, String contentType, InputStream body, Store store) throws IOException {
		parseUrlEncoded(query);
		byte[] bytes = readAll(body);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(bytes, contentType.substring(contentType.indexOf("boundary=") + 9).replaceAll(";.*$", "")
					.replace("\"", ""));
		} else if (bytes.length > 0) {
			parseUrlEncoded(new String(bytes, StandardCharsets.UTF_8));
		}
		String a = str("app");
		app = a.isEmpty() ? "index" : a;
		act = str("act");
		user = store.userByAuthcode(str("authcode"));
	}

	public String str(String key) {
		List<String> values = fields.get(key);
		return values == null || values.isEmpty() ? "" : values.get(0);
	}

	public int num(String key) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean has(String key) {
		return fields.containsKey(key) || files.containsKey(key);
	}

	/** All values of a list field such as "uids[]", as numbers. */
	public List<Integer> nums(String key) {
		List<Integer> result = new ArrayList<Integer>();
		List<String> values = fields.get(key);
		if (values != null) {
			for (String v : values) {
				for (String part : v.split("\\|")) {
					try {
						result.add(Integer.parseInt(part.trim()));
					} catch (NumberFormatException e) {
						// not a number: skipped
					}
				}
			}
		}
		return result;
	}

	private void add(String key, String value) {
		List<String> values = fields.get(key);
		if (values == null) {
			values = new ArrayList<String>();
			fields.put(key, values);
		}
		values.add(value);
	}

	private void parseUrlEncoded(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headerEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(start, headerEnd);
			String name = attribute(headers, "name");
			byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					add(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
