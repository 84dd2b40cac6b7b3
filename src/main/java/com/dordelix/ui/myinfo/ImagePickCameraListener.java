/*
 * Starts the system camera with a new time-based file name inside the photo directory as its
 * output, keeping the name in the owner so its request-code-2 result handler can locate the
 * full-size image.
 */
package com.dordelix.ui.myinfo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.TimeUtils;

import java.io.File;

final class ImagePickCameraListener implements View.OnClickListener {
	final ImagePick owner;

	ImagePickCameraListener(ImagePick owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		owner.photoFileName = TimeUtils.createImageFileName();

		intent.putExtra(MediaStore.EXTRA_OUTPUT,// 指定存储路径，这样就可以保存原图了
				Uri.fromFile(new File(CommonUtils.photoDir, owner.photoFileName)));
		owner.startActivityForResult(intent, 2);
	}
}
