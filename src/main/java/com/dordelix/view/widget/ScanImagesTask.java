/*
 * Queries the media store off the UI thread for JPEG, PNG and WebP images sorted by modification
 * date. It records each path in the album activity's imagePaths and in folderMap, grouped by the
 * file's parent directory. Each path is inserted at the front, so the ascending date order is
 * reversed and the lists end newest first. onPostExecute, on the UI thread, turns the map into the
 * activity's folder list and attaches a new AlbumFolderAdapter.
 */
package com.dordelix.view.widget;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scans the external images and groups their paths by folder.
 */
final class ScanImagesTask extends AsyncTask<Object, Object, Object> {

	final ChooseAlbumActivity activity;

	@Override
	protected final Object doInBackground(Object... params) {
		HashMap<String, ArrayList<String>> folders = null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (activity.activity != null) {
			ContentResolver cr = activity.activity.getContentResolver();
			Cursor cursor = cr.query(uri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png", "image/webp" },
					MediaStore.Images.Media.DATE_MODIFIED);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Counts every row, including rows whose path is null and are skipped below.
					activity.totalCount++;
					String path = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
					if (path == null) {
						continue;
					}
					// Inserting at index 0 reverses the cursor's ascending date order.
					activity.imagePaths.add(0, path);
					String folder = new File(path).getParentFile()
							.getAbsolutePath();
					if (!activity.folderMap.containsKey(folder)) {
						ArrayList<String> images = new ArrayList<String>();
						images.add(0, path);
						activity.folderMap.put(folder, images);
					} else {
						ArrayList<String> images = activity.folderMap
								.get(folder);
						images.add(0, path);
					}
				}
				cursor.close();
				// The activity's own map is returned; if the activity reference or the cursor is
				// null, null is returned and onPostExecute does nothing.
				folders = activity.folderMap;
			}
		}
		return folders;
	}

	@Override
	protected final void onPostExecute(Object result) {
		HashMap<String, ArrayList<String>> folders = (HashMap<String, ArrayList<String>>) result;
		if (folders != null) {
			// Runs on the UI thread. The folder list is built, then the adapter is rebuilt and
			// attached.
			activity.folders = ChooseAlbumActivity.buildFolderList(activity, folders);
			activity.folderAdapter = new AlbumFolderAdapter(activity);
			activity.folderAdapter.setFolders(activity.folders);
			activity.albumList.setAdapter(activity.folderAdapter);
		}
	}

	ScanImagesTask(ChooseAlbumActivity activity) {
		this.activity = activity;
	}

}
