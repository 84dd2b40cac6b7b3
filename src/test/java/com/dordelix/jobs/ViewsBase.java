package com.dordelix.jobs;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordelix.server.Gifts;
import com.dordelix.server.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the views-area tests: other users' posts through the server's routes, pictures, list rows. */
abstract class ViewsBase extends AppTest {
	static final String HOST = "member.service.example";

	/** A phone with its storage card in: pictures and voice clips are cached and saved there. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The phone's pictures, as MediaStore lists them (path, mime type). */
	static final List<String[]> photos = new ArrayList<String[]>();

	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "mime_type" });
			for (int i = 0; i < photos.size(); i++) {
				if (args == null ? uri.getLastPathSegment().equals(String.valueOf(i))
						: List.of(args).contains(photos.get(i)[1])) {
					cursor.addRow(new Object[] { i, photos.get(i)[0], photos.get(i)[1] });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A folder of n PNG pictures on the phone, listed by MediaStore. */
	File photoFolder(String name, int n) throws Exception {
		if (!registered) {
			photos.clear();
			Robolectric.buildContentProvider(Media.class).create("media");
			registered = true;
		}
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "p" + i + ".png");
			Files.write(f.toPath(), Gifts.picture(0x2040f0 + i, 0));
			photos.add(new String[] { f.getPath(), "image/png" });
		}
		return dir;
	}

	private boolean registered;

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
		return diary(user, text, pictures, new Object[0]);
	}

	/** The same, with more fields (gid, audio, video...), which come first and so win over the defaults. */
	int diary(User user, String text, byte[][] pictures, Object... more) throws IOException {
		List<Object> fields = new ArrayList<Object>(List.of(more));
		fields.addAll(List.of("c_text", text, "fw_view", "0", "fw_reply", "0"));
		for (int i = 0; i < pictures.length; i++) {
			fields.add("images[" + i + "]");
			fields.add(pictures[i]);
		}
		String reply = as(user, "blog", "dopost", fields.toArray());
		assertTrue(reply, reply.contains("\"220\""));
		return Integer.parseInt(reply.replaceAll(".*\"bid\":\"?(\\d+).*", "$1"));
	}

	/** The list's row at the adapter position, laid out (scrolled to when out of sight). */
	static View row(AdapterView<?> list, int position) {
		waitUntil(() -> list.getChildCount() > 0);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		waitUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first view under root with the id whose tag matches, or the first with the id when tag is null. */
	static View find(View root, int id, Object tag) {
		return find(root, id, tag, View.class);
	}

	/** The same, for a view of the class (any id when id is View.NO_ID). */
	static View find(View root, int id, Object tag, Class<? extends View> type) {
		if ((id == View.NO_ID || root.getId() == id) && (tag == null || tag.equals(root.getTag()))
				&& type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), id, tag, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
