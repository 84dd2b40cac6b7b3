/*
 * Loads one picture for PickMultplePicActivity off the UI thread. doInBackground returns the
 * cached bitmap for the path, or otherwise decodes the file scaled, rotates it by EXIF and stores
 * the result in ImageFileCache. When a bitmap was produced, onPostExecute on the UI thread
 * replaces the activity's loadThread with a newly started AdapterRefresher thread.
 */
package com.dordelix.view.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

final class ImageLoadTask extends AsyncTask<String, Integer, Bitmap>  {
    
    final PickMultplePicActivity activity;
    ImageView imageView;
    int position;
    
    protected final Bitmap doInBackground(String... params) {
        // Only the first path is used. Null or empty params make the task return null, and no
        // refresh follows.
        if(params != null && params.length > 0){
        	String path = params[0];
    		Bitmap cacheBm = ImageFileCache.getCachedBitmap(path);
    		if(cacheBm == null) {
    			// activity.quality serves as both the target width and the target height of the
    			// scaled decode.
    			cacheBm = CommonUtils.decodeFileScaled(path, activity.quality, activity.quality);
    			cacheBm = CommonUtils.rotateBitmapByExif(cacheBm, path);
    		}
        	if(cacheBm != null){
        		ImageFileCache.cacheBitmap(path, cacheBm);
        		return cacheBm;
        	}

        }
        return null;
    }
    
    protected final void onPostExecute(Bitmap result) {
    	if(result != null){
    		// restart the refresh thread for the newly loaded picture
    		if (activity.loadThread != null) {
    			// The previous thread is interrupted before loadThread points at the new one, so
    			// the field only ever holds the latest AdapterRefresher.
    			activity.loadThread.interrupt();
    		}
    		activity.loadThread = new Thread(new AdapterRefresher(activity));
    		activity.loadThread.start();
    	}
    }
    
    public ImageLoadTask(final PickMultplePicActivity activity, ImageView iv,int position){
    	this.activity = activity;
        this.imageView = iv;
        this.position = position;
    }
}
