package com.dordelix.ui.contacts;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.io.File;

/**
 * Camera or gallery choice for the group head and background images. Both results come back to
 * CreatePublicGroupActivity.onActivityResult (request 2 camera, request 3 gallery), which hands the
 * picture to ImageCrop.
 */
final class PhotoPickListener implements ThreeStateListener {
    final CreatePublicGroupActivity activity;

    PhotoPickListener(CreatePublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object message) {
        // 照相: the capture app writes the full image to the fixed file that request 2 crops.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CommonUtils.cacheDir + "/temp.jpg")));
        this.activity.startActivityForResult(intent, 2);
        LoadingDialog.hide();
    }

    @Override
    public final void onSecondState(Object message) {
        // 选择照片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.activity.startActivityForResult(intent, 3);
        LoadingDialog.hide();
    }

    @Override
    public final void onThirdState(Object message) {
    }
}
