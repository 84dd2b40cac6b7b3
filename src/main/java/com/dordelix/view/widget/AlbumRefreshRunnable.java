/*
 * May run on any thread; it hands the folder-list refresh to the UI thread by posting an
 * AlbumNotifyRunnable through runOnUiThread.
 */
package com.dordelix.view.widget;

final class AlbumRefreshRunnable implements Runnable{
    final ChooseAlbumActivity activity;
    
    AlbumRefreshRunnable(ChooseAlbumActivity albumactivity){
        this.activity = albumactivity;
    }
    public final void run() {
          // If the activity reference is null, nothing is posted and the refresh is dropped.
          if(this.activity.activity!=null){
              this.activity.activity.runOnUiThread(new AlbumNotifyRunnable(this));
          }
    }
}
