/*
 * Plays one video, named by the "path" extra, on a TextureView sized to the screen width, and
 * loops it. Once the texture's surface exists, a path starting with "http:" is looked up through
 * AudioFileLoader: a returned cache file name plays at once, otherwise a loading dialog is shown
 * and VideoUrlWaiter runs on downloadThread. A receiver registered in onCreate listens for the
 * download-done broadcast, and a dialog dismissed while nothing plays ends the screen. One
 * MediaPlayer is created in onCreate, reused through reset, and released in onDestroy.
 */
package com.dordelix.ui.RecordVideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.AudioFileLoader;
import com.dordelix.utils.LoadingDialog;

public class VideoViewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener{
     String 		path;
     private MediaPlayer 	mediaPlayer;
     
     private TextureView 	textureView;
     private TextView		completionView;    
     SurfaceTexture 	surfaceTexture;
     Activity		activity;
     RelativeLayout backLayout;
     
 	/**
 	 * The path passed here is read back by getTitleResource.
 	 */
 	public static void start(Activity activity,String path) {
 		Intent intent = new Intent(activity, VideoViewActivity.class);
 		intent.putExtra("path", path);
 		activity.startActivity(intent);
 	}
     
 	/**
 	 * reset lets the same player be reused. prepare is synchronous so the video size is known
 	 * before the view is sized. Example: a 640x360 video on a 1080 px screen gets a view 607 px
 	 * tall. Exceptions are caught, logged and reported to the user.
 	 */
 	final void playVideo(Surface surface)  {
 		try {
 			mediaPlayer.reset();

 			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
 			
 	        // Play video when the media source is ready for playback.
 			mediaPlayer.setDataSource(path);
 			mediaPlayer.setSurface(surface);
 			mediaPlayer.prepare();
 			mediaPlayer.seekTo(0);
 			
	 		int width = mediaPlayer.getVideoWidth();
	 		int height = mediaPlayer.getVideoHeight();
			
	 		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int viewHeight = (int) (screenWidth * ((float) height / width));
			
			RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
			surfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			textureView.setLayoutParams(surfaceLayoutParams);
            
			mediaPlayer.start();
	            
		} catch (Exception e) {
			Log.e("playVideo", "path:" + path, e);
			Toast.makeText(this, R.string.videoview_play_fail, Toast.LENGTH_LONG).show();
		}
 	}
 	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Closing a dialog while the video is not playing ends the activity.
		if(mediaPlayer != null && !mediaPlayer.isPlaying())
			finish();
		super.onDismiss(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		
		super.onCreate(savedInstanceState);
		
		IntentFilter itFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		itFilter.addAction("BROADCAST_VIDEOVIEW_VIDEO_DOWNLOAD_OK");
		registerReceiver(downloadReceiver, itFilter);
 				
        DisplayMetrics dm = new DisplayMetrics();

	    // 初始化以读取显示器分辨率
	  	getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        textureView = (TextureView) findViewById(R.id.preview_video);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        
        backLayout = (RelativeLayout) findViewById(R.id.videoview_back);
        backLayout.setOnClickListener(this);
        
        completionView = (TextView) findViewById(R.id.textView1);
        completionView.setVisibility(View.INVISIBLE);
                
        // The single player for this screen; playVideo resets it before each use.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public final int getTitleResource() {
		// The path is read here, before the layout is set, so it is in place by the time the
		// texture becomes available.
		path = getIntent().getStringExtra("path");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoview_layout);
		return 0;
	}

	@Override
	public final void loadMembers() {
		
	}

    @Override
    protected void onStop() {
        // The player is only paused here; it is released in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
       this.surfaceTexture = surface;
       Log.e("onSurfaceTextureAvailable", "path:"+path);
       // Only paths with the "http:" prefix go through the cache; any other string is given to
       // setDataSource directly.
       if(path != null && path.startsWith("http:")) {
    	   String cacheFileName = AudioFileLoader.getAudioFile(path, 0, downloadListener);
    	   Log.e("onSurfaceTextureAvailable", "cacheFileName:"+cacheFileName);
    	   if(cacheFileName != null) {
    		   path = cacheFileName;
    		   playVideo(new Surface(surface));
    	   }else{
    		   LoadingDialog.show(activity, activity, R.string.video_loading, false);
    		   downloadThread = new Thread(downloadRunnable);
    		   downloadThread.start();
    	   }
       }else {
    	   playVideo(new Surface(surface));
       }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }
    
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoview_back:
			stopAndFinish();
			break;

		case R.id.preview_video:
            // A tap while playing stops playback and closes the screen; a tap while paused or
            // finished does nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopAndFinish();
            }
			break;
		}
	}
	
	/**
	 * Releasing the player is left to onDestroy.
	 */
	private void stopAndFinish() {
        mediaPlayer.stop();
        finish();
	}
	
    @Override
    public void onBackPressed() {
        stopAndFinish();
    }

    @Override
	public void onCompletion(MediaPlayer mp) {
    	// Playback loops: after the first end the completion text appears and stays while the
    	// video starts again.
    	completionView.setVisibility(View.VISIBLE);
    	mediaPlayer.start();
	}
    
    // 缓存音频和视频
    Thread downloadThread = null;
    
    boolean downloadDone = false;
    @Override
    public void onDestroy() {
    	// The receiver is removed and a running download thread is interrupted before the player
    	// is released.
    	unregisterReceiver(downloadReceiver);
    	if(downloadThread != null)
    		downloadThread.interrupt();
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
    
    /**
     * These fields are created along with the activity, before onCreate runs, and each is given
     * this activity.
     */
    BroadcastReceiver downloadReceiver = new VideoDownloadReceiver(this);
    DownloadCallback downloadListener = new VideoDownloadListener(VideoViewActivity.this);
    Runnable downloadRunnable = new VideoUrlWaiter(this);
}
