/*
 * Background task that builds a thumbnail via ImageFileCache from its first two string arguments;
 * with none given it does nothing.
 */
package com.dordelix.ui.groupinfo;

import android.os.AsyncTask;

import com.dordelix.utils.ImageFileCache;

public final class FileCopyTask extends AsyncTask<String, Integer, Object> {
    public FileCopyTask() {
    }
    
    @Override
    protected Object doInBackground(String... saInput) {
        if (saInput != null && saInput.length > 0) {
            ImageFileCache.createThumbnail(saInput[0], saInput[1]);
        }
        return null;
    }
}
