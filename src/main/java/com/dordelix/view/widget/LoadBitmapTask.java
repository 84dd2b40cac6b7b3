/*
 * Loads one image's bitmap off the UI thread, taking it from the shared cache or else decoding it
 * scaled and rotating it by its EXIF data, then caches it. When a bitmap comes back, onPostExecute
 * interrupts any album load thread that is running and starts a new AlbumRefreshRunnable thread.
 */
package com.dordelix.view.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

/**
 * Loads a thumbnail and restarts the album refresh when it is ready.
 */
final class LoadBitmapTask extends AsyncTask<Object, Object, Object> {
	
	final ChooseAlbumActivity activity;

	@Override
	protected final Object doInBackground(Object... params) {
		Object object = null;
		Object[] objects = (Object[]) params;
		// Expects the file path as the first parameter; with no parameters the task returns null
		// and no refresh starts.
		if (objects != null && objects.length > 0) {
			String path = (String) objects[0];
			object = ImageFileCache.getCachedBitmap(path);
			if (object == null) {
				Bitmap bmpOri = CommonUtils.decodeFileScaled(path,
						activity.jpegQuality, activity.jpegQuality);
				object = CommonUtils.rotateBitmapByExif(
						bmpOri, path);
			}
			if (object != null) {
				ImageFileCache.cacheBitmap(path,
						(Bitmap) object);
			}
		}
		return object;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			if (activity.loadThread != null) {
				// Interrupting only asks the old thread to stop; the new thread starts whether or
				// not it has ended.
				activity.loadThread.interrupt();
			}
			activity.loadThread = new Thread(new AlbumRefreshRunnable(activity));
			activity.loadThread.start();
		}
	}

	LoadBitmapTask(ChooseAlbumActivity activity) {
		this.activity = activity;
	}

}
