/*
 * Handles the photo-source menu of the diary editor. The first state starts the camera, writing to
 * a new file under CommonUtils.photoDir with request code 2. The second state opens
 * ChooseAlbumActivity with request code 4, and the activity's onActivityResult tells the two apart
 * by these codes. Each path hides the dialog and records the source in photoGalleryMode, which is
 * true for camera.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;
import android.net.Uri;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.TimeUtils;
import com.dordelix.view.widget.ChooseAlbumActivity;

import java.io.File;

/**
 * 图片选择模块内部类
 *  
 */
final class ImagePickCallback implements ThreeStateListener
{
	final CreateDiaryActivity activity;
    ImagePickCallback(CreateDiaryActivity arg)
    {
    	activity = arg;
    }

	@Override
	public void onFirstState(Object message) {
		// 照相
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Clears the in-memory image cache before the camera app starts.
        ImageFileCache.clearMemoryCache();
        // The name is kept on the activity so the result handler can find the captured file.
        activity.cameraPhotoPath = TimeUtils.createImageFileName();
        // A null name skips launching the camera, but the dialog is still hidden and the mode
        // still set.
        if (activity.cameraPhotoPath != null)
        {
            File file = new File(CommonUtils.photoDir, activity.cameraPhotoPath);
            // "output" is the key the capture intent reads for the target file location.
            intent.putExtra("output", Uri.fromFile(file));
            activity.startActivityForResult(intent, 2);
        }

        LoadingDialog.hide();
        activity.photoGalleryMode = true;
	}

	@Override
	public void onSecondState(Object message) {
		// 选择照片
		Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        // The picker is told how many images are already attached.
        intent.putExtra("INTENT_ALREADY_HAVED_COUNT", activity.imagePaths.size());
        activity.startActivityForResult(intent, 4); 
        LoadingDialog.hide();
        activity.photoGalleryMode = false;
	}

	@Override
	public void onThirdState(Object message) {
		//Nothing be done
	}
}
