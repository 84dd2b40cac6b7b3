package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordelix.server.Gifts;
import com.dordelix.server.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the views-area tests: other users' posts through the server's routes, pictures, list rows. */
abstract class ViewsBase extends AppTest {
	static final String HOST = "member.service.example";

	/** A phone with its storage card in: pictures and voice clips are cached and saved there. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A picture kept on the server, as the URL it is served at. */
	String picture(int rgb) {
		return server.store.saveFile(Gifts.picture(rgb, 1), HOST);
	}

	/** Posts app&act as the user (multipart); a byte[] value goes as a file part. Returns the reply. */
	String as(User user, String app, String act, Object... fields) throws IOException {
		String authcode = user.authcode != null ? user.authcode : server.store.login(user);
		String boundary = "----views" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		List<Object> all = new ArrayList<Object>(List.of(fields));
		all.add("authcode");
		all.add(authcode);
		for (int i = 0; i < all.size(); i += 2) {
			Object value = all.get(i + 1);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + all.get(i) + "\""
					+ (value instanceof byte[] ? "; filename=\"f\"" : "") + "\r\n\r\n";
			body.write(head.getBytes(StandardCharsets.UTF_8));
			body.write(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/index.php?app=" + app + "&act=" + act)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The bid of a diary that the user posts with the text and pictures (PNG bytes). */
	int diary(User user, String text, byte[]... pictures) throws IOException {
		List<Object> fields = new ArrayList<Object>(List.of("c_text", text, "fw_view", "0", "fw_reply", "0"));
		for (int i = 0; i < pictures.length; i++) {
			fields.add("images[" + i + "]");
			fields.add(pictures[i]);
		}
		String reply = as(user, "blog", "dopost", fields.toArray());
		assertTrue(reply, reply.contains("\"220\""));
		return Integer.parseInt(reply.replaceAll(".*\"bid\":\"?(\\d+).*", "$1"));
	}

	/** The list's row at the adapter position, laid out. */
	static View row(AdapterView<?> list, int position) {
		waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first view under root with the id whose tag matches, or the first with the id when tag is null. */
	static View find(View root, int id, Object tag) {
		if (root.getId() == id && (tag == null || tag.equals(root.getTag()))) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), id, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
