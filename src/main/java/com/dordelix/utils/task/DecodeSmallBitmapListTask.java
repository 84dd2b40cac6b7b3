/*
 * Compresses each image path in the list passed as params[0] through ImageFileCache and returns
 * the results in the same order, one per input. Null params or a null list give a null result.
 */
package com.dordelix.utils.task;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

import java.util.ArrayList;

public final class DecodeSmallBitmapListTask extends BaseAccesser {

    public int thumbSize = 80;
    /**
     * The default cap is 640 * 240 = 153600 pixels for normal quality.
     */
    public int maxPixels = 640 * 240;
    public boolean highQuality = false;

    public DecodeSmallBitmapListTask(String url) {
        super(url);
        this.taskName = "DecodeSmallBitmapTask";
    }

    @Override
    public final Object runInBackground(Object... params) {
        ArrayList<String> imageList = null;
        ArrayList<String> thumbList = null;
        if (params != null) {
            imageList = (ArrayList<String>) params[0];
            if (imageList != null) {
                thumbList = new ArrayList<String>();
                int count = imageList.size();
                String imageUrl = null;
                for (int i = 0; i < count; i++) {
                    imageUrl = imageList.get(i);
                    // High quality raises maxPixels to 800 * 640 = 512000 and uses the max width
                    // and height instead of the requested ones; the raised value stays on this
                    // instance.
                    if (highQuality) {
                        maxPixels = 800 * 640;
                        imageUrl = ImageFileCache.saveCompressedImage(imageUrl, CommonUtils.maxWidth, CommonUtils.maxHeight, maxPixels);
                    } else {
                        imageUrl = ImageFileCache.saveCompressedImage(imageUrl, CommonUtils.reqWidth, CommonUtils.reqHeight, maxPixels);
                    }
                    CommonUtils.clearState();
                    thumbList.add(imageUrl);
                }
            }
        }
        return thumbList;
    }

    @Override
    public final void onResult(Object result) {
        super.onResult(result);
    }

}
