package com.dordelix.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import com.dordelix.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves files saved on this device to the app's own web pages: content://com.dordelix/PATH reads
 * the local file PATH inside CommonUtils.cacheDir (HotDetailActivity points page resources here
 * once they are downloaded there).
 * Read only; nothing is listed or written through it.
 */
public class LocalFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		File file = new File(path);
		if (!file.isFile() || !file.toPath().normalize().startsWith(new File(CommonUtils.cacheDir).toPath())) {
			throw new FileNotFoundException(path);
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if (extension == null || extension.length() == 0) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
