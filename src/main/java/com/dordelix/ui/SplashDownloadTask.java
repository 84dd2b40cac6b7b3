package com.dordelix.ui;

import com.dordelix.callbacks.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one page resource and writes its bytes to a local file, which HotDetailActivity then
 * serves through the app's content provider.
 */
final class SplashDownloadTask extends DownloadTask {
	final String localPath;

	SplashDownloadTask(String url, String localPath) {
		super(url);
		this.localPath = localPath;
	}

	@Override
	protected void deliverData(String url, byte[] data) {
		if (data != null && localPath != null) {
			File file = new File(localPath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.deliverData(url, data);
	}
}
