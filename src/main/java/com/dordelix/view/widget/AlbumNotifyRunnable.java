/*
 * Runs on the UI thread after AlbumRefreshRunnable posts it, and makes the activity's folder
 * adapter redraw its rows.
 */
package com.dordelix.view.widget;

final class AlbumNotifyRunnable implements Runnable {
    final AlbumRefreshRunnable parent;
    
    AlbumNotifyRunnable(AlbumRefreshRunnable parent){
        this.parent = parent;
    }
    
    public final void run() {
        this.parent.activity.folderAdapter.notifyDataSetChanged();
    }
}
