/*
 * Scales a bitmap, encodes it as JPEG and stores it under the given name in the cache directory,
 * returning the stored path, or null when scaling, encoding or memory fails.
 */
package com.dordelix.ui.myinfo;

import android.graphics.Bitmap;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class ImageSaver {

	public static String saveBitmapToFile(Bitmap bitmap, String fileName) {
		File moJamfaceDirFile = new File(CommonUtils.cacheDir);
		if (!moJamfaceDirFile.exists()) {
			moJamfaceDirFile.mkdirs();
		}

		String path = moJamfaceDirFile.getPath() + "/" + fileName;

		bitmap = CommonUtils.scaleBitmap(bitmap);

		if (bitmap == null) {
			return null;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean hasCompressed = bitmap.compress(
					Bitmap.CompressFormat.JPEG, 100, baos);
			if (hasCompressed) {
				// Any quality-100 encoding over 100 bytes is redone at quality 70; for example, a
				// 40,000-byte result is reset and re-encoded.
				if (baos.size() > 100) {
					baos.reset();
					hasCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG,
							70, baos);
				}
				if (hasCompressed) {

					path = ImageFileCache.saveToCacheDir(path,
							baos.toByteArray());
					CommonUtils.warmUp();
				} else {
					path = null;
				}

			} else {
				path = null;
			}
		} catch (OutOfMemoryError e) {
			path = null;
		}

		return path;
	}

}
