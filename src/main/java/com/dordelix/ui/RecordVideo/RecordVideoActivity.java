/*
 * Records short MP4 clips from a phone camera into CommonUtils.cacheDir and plays them back on the
 * same SurfaceView, with tap-to-focus on the live preview. Creating the surface opens a camera
 * through startPreview, and configureCamera sets focus, flash and preview size and stretches the
 * view to match. startRecording reopens that camera, unlocks it for the shared static
 * MediaRecorder and starts a one-second tick task. stopRecording, or the ten-second limit reported
 * to onInfo, releases both and moves state to 2. startPlayback then hands the file to the shared
 * static MediaPlayer, and resetUi returns to state 0 and a fresh preview. The camera, recorder,
 * player, surfaceView and state fields are shared by all these paths, and each path releases and
 * nulls what it replaces.
 */
package com.dordelix.ui.RecordVideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class RecordVideoActivity extends BaseActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaRecorder.OnInfoListener,
		SurfaceHolder.Callback, View.OnTouchListener {
	int state = 0;// 0 begin, 1 recording, 2 waiting for play

	boolean useBackCamera = true;
	boolean torchOn = false;
	boolean playing = false;
	boolean stopped = false;
	/**
	 * Set back to 0 by resetUi together with the "00:00" label.
	 */
	int recordedSeconds = 0;

	Activity activity;

	// 自动聚焦
	Rect focusRect;
	/**
	 * Chosen in configureCamera only while the back camera is in use, and reapplied by onAutoFocus
	 * after a tap has switched the camera to auto focus.
	 */
	String focusMode;
	/**
	 * Sentinel returned by the focus and flash lookups when the camera lists nothing usable, so
	 * the matching parameter is left unset; compared with equals.
	 */
	private static String noModeFound = "NO_MODE_FOUND";
    
	SurfaceView surfaceView;
	SurfaceHolder holder;
	
	private int previewWidth;
	private int previewHeight;

	int videoWidth;
	int videoHeight;
	
	Camera camera;
	
	/**
	 * Static, so one recorder is shared by every instance; getRecorder creates it lazily and each
	 * release path sets it back to null.
	 */
	private static MediaRecorder recorder = null;
	static MediaPlayer mediaPlayer = null;

	Button recordButton;
	Button quitButton;
	Button cameraButton;
	Button lightButton;
	RelativeLayout.LayoutParams surfaceLayoutParams;
	LinearLayout settingLayout;
	LinearLayout leftArrow;
	LinearLayout rightArrow;
	public AnimationDrawable flashAnimation;
	
	Drawable stopDrawable;
	Drawable pauseDrawable;
	Drawable playDrawable;

	TextView recordTimeView;
	Timer timer;
	TimerTask timerTask;
	
	String outputFileName;
	
	ImageView flashView;
	
	private int 		screenWidth;
	private int 		screenHeight;
	/**
	 * On-screen height of the preview, computed in configureCamera; onTouch ignores touches below
	 * it and uses it to scale focus coordinates.
	 */
	int viewHeight;
	
	int cameraCount;
	
	private DisplayMetrics 		displayMetrics;
	
	private static int DEFAULT_FRAME_RATE = 30;

	private Bitmap focusBitmap;
	private BitmapOverlayView focusIndicator;
    private RelativeLayout recorderLayout;
	
	int flashState = 1;
	private boolean autoFocusing = false;
	/**
	 * Result of chooseFrameRate, with -1 when the camera lists no rates; any other value replaces
	 * the recorder's fixed 30 fps.
	 */
	int frameRate = -1;
	/**
	 * Set when the camera lacks continuous video focus but supports auto focus, so auto focus is
	 * used instead.
	 */
	boolean autoFocusFallback = false;
	
	int touchCount = 0;
	/**
	 * Time of the last finger lift; a new press within 1000 ms of it is ignored by onTouch.
	 */
	long lastUpTime = 0;
	long lastDownTime = 0;
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		displayMetrics=getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		cameraCount = Camera.getNumberOfCameras();
		
		quitButton = (Button) findViewById(R.id.quit);
		lightButton = (Button) findViewById(R.id.video_light);
		cameraButton = (Button) findViewById(R.id.video_camera);
		leftArrow = (LinearLayout) findViewById(R.id.video_leftarrow);
		rightArrow = (LinearLayout) findViewById(R.id.video_rightarrow);
		flashView = (ImageView) findViewById(R.id.flashview);
		flashView.setVisibility(View.INVISIBLE);
		recordTimeView = (TextView) findViewById(R.id.recordTime);
		settingLayout = (LinearLayout) findViewById(R.id.videoSetting);

		recordButton = (Button) findViewById(R.id.record);
		RecordClickListener rcl = new RecordClickListener(this);
		recordButton.setOnClickListener(rcl);

		leftArrow.setOnClickListener(rcl);
		rightArrow.setOnClickListener(rcl);
		lightButton.setOnClickListener(rcl);
		
		// With one camera there is nothing to switch to, so the switch button is hidden and gets
		// no listener.
		if (cameraCount ==1){
			cameraButton.setVisibility(View.GONE);
		}else {
			cameraButton.setVisibility(View.VISIBLE);
			cameraButton.setOnClickListener(rcl);
		}
		
		settingLayout.setOnClickListener(rcl);
		quitButton.setOnClickListener(rcl);
		stopDrawable=activity.getResources().getDrawable(R.drawable.btn_vedio_stop);
		pauseDrawable=activity.getResources().getDrawable(R.drawable.btn_vedio_pause);
		playDrawable=activity.getResources().getDrawable(R.drawable.btn_vedio_play);
		
		focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center);
		recorderLayout = (RelativeLayout) findViewById(R.id.layout_recorder_surface);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		// Push buffers are required for a camera preview on older platforms; newer ones ignore
		// this setting.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The callback drives the camera: surfaceCreated opens it and surfaceDestroyed releases it
		// along with the recorder and player.
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnTouchListener(this);
		
		handler = new RecordVideoHandler(this);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.holder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if(surfaceView == null)
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released before the view reference is dropped; later paths find the view
		// again with findViewById when it is null.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		surfaceView = null;
		this.holder = null;
		
		if (this.holder!=null){
			this.holder=null;
		}
		if (recorder!=null){
			recorder.release();
			recorder=null;
		}
		if (mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	
	 /**
	  * Returns true once the data source is set and the asynchronous prepare has begun, not when
	  * playback starts; onPrepared sizes the surface and starts it. Any exception is printed and
	  * false is returned.
	  */
	 public final boolean startPlayback(String fileName){
	       boolean result = false;

	       try {
			      mediaPlayer = getPlayer();
			      
	              File file = new File(CommonUtils.cacheDir, fileName);
	              if (mediaPlayer != null) {
	            	  mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
       
	            	  mediaPlayer.setDisplay(surfaceView.getHolder());
	            	  mediaPlayer.setDataSource(file.getAbsolutePath());
	            	  mediaPlayer.prepareAsync();
	            	  mediaPlayer.setOnPreparedListener(this);
	            	  mediaPlayer.setOnCompletionListener(this);
	            	  mediaPlayer.setOnBufferingUpdateListener(this);
	            	  result = true;
	              }
	      } catch (Exception e) {
	              e.printStackTrace();
	      }

	     return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer!=null){
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if (camera!=null){
			camera.release();
		}
		surfaceView=null;
		if (holder!=null){
			holder=null;
		}
		if (recorder!=null){
			recorder.release();
			recorder=null;
		}
	}

	public final void startRecording() {
		recorder = getRecorder();

		// reset returns a reused recorder to its initial state so the configuration below can be
		// applied again.
		recorder.reset();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if(useBackCamera){
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
		}else{
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		configureCamera();
		// The preview is stopped and the camera unlocked so MediaRecorder can take the camera
		// over; setCamera must follow unlock.
		camera.stopPreview();
		
		camera.unlock();
		
		recorder.setCamera(camera);
		// The hints match the 90 degree display rotation used for preview, so portrait clips play
		// upright: 90 for the back sensor, 270 for the front one.
		if(useBackCamera) {
			recorder.setOrientationHint(90);
		}else{
			recorder.setOrientationHint(270);
		}
		
		// MediaRecorder requires this order: sources, then output format, then size, frame rate,
		// duration and encoders; calling a setter out of order throws IllegalStateException.
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoSize(320, 240);
		recorder.setVideoFrameRate(30);
		// After 10000 ms the recorder reports MAX_DURATION_REACHED to onInfo, which ends the take.
		recorder.setMaxDuration(10000);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); // Must set after setOutputFormat
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioEncodingBitRate(48000);
		recorder.setVideoEncodingBitRate(384000);
		
		if(frameRate != -1)
			recorder.setVideoFrameRate(frameRate);
		
		// Named from the current time in milliseconds, so each take gets a new file in the cache
		// directory.
		outputFileName = System.currentTimeMillis() + ".mp4";
		File outFile = new File(CommonUtils.cacheDir, outputFileName);
		recorder.setOutputFile(outFile.getAbsolutePath());
        recorder.setOnInfoListener(this);

        if(surfaceView == null)
			surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        
		try {
			recorder.prepare();
			recorder.start();

		} catch (RuntimeException | IOException e) {
			// start throws a plain RuntimeException when it fails. Nothing is recorded, so the
			// take ends and the preview comes back.
			e.printStackTrace();
			stopRecording();
			return;
		}
		// State moves to recording only after start succeeded; the failure path above leaves
		// through stopRecording instead.
		state = 1;

		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer replaces any earlier one; the tick task runs first after 100 ms, then
		// every 1000 ms.
		timer = new Timer(true);
		timerTask = new RecordTickTask(this);
		timer.schedule(timerTask,100, 1000);
		
		flashView.setImageResource(R.drawable.video_flash);
		flashView.setVisibility(View.VISIBLE);
		flashAnimation = (AnimationDrawable) flashView.getDrawable();
		flashAnimation.start();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Reads the size from the shared field rather than the mp argument; both refer to the same
		// player started by startPlayback.
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();

		// A zero width or height, as for an audio-only file, means nothing is started and no
		// position task runs.
		if (videoWidth != 0 && videoHeight != 0) {
				holder.setFixedSize(videoWidth, videoHeight);
				mediaPlayer.start();
				playing = true;
			 
			 int duration = mediaPlayer.getDuration();
			 // Example: a 10000 ms clip gives an interval of 100 ms, a hundredth of the duration;
			 // a local timer then polls every 400 ms.
			 int positionInterval = duration / 100;
			 
			 Timer timer = new Timer();
		     timer.schedule(new RecordPositionTask(this,positionInterval,duration), 100, 400);
		}
	}

		@SuppressLint("NewApi")
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The finished player is released and nulled, so the next startPlayback gets a new one
			// from getPlayer.
			playing = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			recordButton.setBackground(playDrawable);
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}

		/**
		 * Always ends in state 2 with the playback controls shown; resetUi below takes it to state
		 * 0 only when stop failed.
		 */
		public final void stopRecording() {
			
			if(timer!=null){
				timer.cancel();
			}
			quitButton.setVisibility(View.GONE);
			settingLayout.setVisibility(View.GONE);
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			recordButton.setBackgroundDrawable(playDrawable);
			state = 2;
			boolean stopFailed = false;
			if (recorder != null) {
				// stop throws RuntimeException when no valid data was recorded, for instance when
				// it is called right after start. The UI then goes back to state 0 instead of
				// offering playback, once the recorder and camera below are released.
				try{
					recorder.stop();
                }catch(RuntimeException e){
                	stopFailed = true;
                }
				recorder.release();
				recorder = null;
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}
			
			if (flashAnimation!=null){
				flashAnimation.stop();
			}
			flashView.setVisibility(View.INVISIBLE);
			if (stopFailed) {
				resetUi();
			}
		}

		
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			 // Stops the take when the ten-second limit set in startRecording is hit and fixes the
			 // label at the full "00:10".
			 if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				 stopRecording();
				 recordTimeView.setText("00:10");
			 }	
		}
		
		@Override
		public final void loadMembers() {

		}

		@Override
		public final int getTitleResource() {
			  // requestWindowFeature must run before setContentView; the method returns 0.
			  requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.record_video_activity);
			return 0;
		}

	 /**
	  * Any open camera is stopped and released first, because a camera held by this process cannot
	  * be opened a second time. An IOException from setPreviewDisplay is printed and leaves the
	  * preview stopped.
	  */
	 public final void startPreview(SurfaceHolder holder) {
	        if (camera != null) {
	            camera.stopPreview();
	            camera.release();
	            camera = null;
	        }
	        if(useBackCamera){
	        	camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
	        }else{
	        	camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
	        }

	        configureCamera();
	        
	        try {
	            camera.setPreviewDisplay(holder);
	            camera.startPreview();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	 }

	/**
	 * Does nothing without an open camera. The preview size, focus mode and flash mode are set in
	 * one setParameters call, and the view is then resized to the chosen preview.
	 */
	private void configureCamera() {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        frameRate = chooseFrameRate(parameters);
        
        Camera.Size bestPrevieSize = chooseBestPreviewSize(camera);
        if (null != bestPrevieSize) 
        {
        	previewWidth = bestPrevieSize.width;
			previewHeight = bestPrevieSize.height;
            parameters.setPreviewSize(previewWidth, previewHeight);
        }

        /** AutoFocus模式设定使用CONTINUOUS_VIDEO */
        if(useBackCamera) {
        	focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        	List<String > modes = parameters.getSupportedFocusModes();
	    	if ( modes != null) {
		    	if (!modes.contains(focusMode)) {
		            if(modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
		                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
		                autoFocusFallback = true;
		            }else if (modes.size() > 0) {
	                	focusMode = modes.get(0);
	 	            } else {
	 	                focusMode = noModeFound;
	 	            }
		    	}
		    } else {
	        	focusMode = noModeFound;
	        }
        }
        if(useBackCamera && !focusMode.equals(noModeFound)) {
        	parameters.setFocusMode(focusMode);
        }
        
        // The torch is used only when torchOn is set; otherwise the flash is switched off if the
        // camera lists any flash modes.
        if (torchOn) {
        	String flashModeTorch = findSupportedFlashMode(parameters, Camera.Parameters.FLASH_MODE_TORCH);
            if (!flashModeTorch.equals(noModeFound)) {
                parameters.setFlashMode(flashModeTorch);
            } 
        } else {
        	String flashModeOff = findSupportedFlashMode(parameters, Camera.Parameters.FLASH_MODE_OFF);
            if (!flashModeOff.equals(noModeFound)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
        
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
        
        // The preview is rotated 90 degrees, so the sensor width becomes the on-screen height.
        // Example: a 640x480 preview on a 1080 px wide screen gives 1080 * 640 / 480 = 1440 px.
        viewHeight = (int) (screenWidth * (previewWidth/(previewHeight*1.0f)));
		surfaceLayoutParams = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		surfaceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		surfaceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		surfaceView.setLayoutParams(surfaceLayoutParams);
	}


	/**
	 * backCamera tells which camera is in use now; true switches to the front. The flag and light
	 * button are set on each pass, and the preview restarts on the first camera facing the new
	 * way. The torch button is hidden for the front camera.
	 */
	public final void switchCamera(final boolean backCamera) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (backCamera){
				useBackCamera=false;
				lightButton.setVisibility(View.INVISIBLE);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					if(surfaceView == null)
						surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
					 startPreview(surfaceView.getHolder());
					break;
				}
			}else {
				useBackCamera=true;
				lightButton.setVisibility(View.VISIBLE);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					if(surfaceView == null)
						surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
					 startPreview(surfaceView.getHolder());
					break;
				}
			}
			
			
		}
	}

	/**
	 * Lazy, synchronized creation of the single shared recorder; startRecording resets whatever
	 * instance it gets.
	 */
	private  synchronized static MediaRecorder getRecorder(){
	       if (recorder == null) {
	               recorder = new MediaRecorder();
	       }

	       return recorder;
	}
	
	private synchronized static MediaPlayer getPlayer(){
	      if (mediaPlayer == null) {
	    	  mediaPlayer = new MediaPlayer();
	      }	   
	      return mediaPlayer;
	}
    
	/**
	 * Releases any player, zeroes the timer label and count, restarts the preview and shows the
	 * start controls again in state 0.
	 */
	public final void resetUi() {
		   
	       state = 0;
	       playing = false;
	       stopped = false;
	       quitButton.setVisibility(View.VISIBLE);
		   settingLayout.setVisibility(View.VISIBLE);
		   leftArrow.setVisibility(View.GONE);
		   rightArrow.setVisibility(View.GONE);
	       if (mediaPlayer != null) {
	               if (mediaPlayer.isPlaying()) {
	            	   mediaPlayer.stop();
	               }
	               mediaPlayer.release();
	               mediaPlayer = null;
	       }
		
	       recordTimeView.setText("00:00");
	       recordedSeconds = 0;
	       
	       if(surfaceView == null)
				surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
		   startPreview(surfaceView.getHolder());
	       recordButton.setBackground(playDrawable);
	}
	
	/**
	 * Example: clamp(1200, -1000, 1000) returns 1000 and clamp(-50, 0, 10) returns 0.
	 */
	private static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
	 
	/**
	 * Takes exactly 240x320 when the camera offers it, otherwise the middle of the list as sorted
	 * by CameraSizeComparator; with seven sizes that is index 3. Returns null when no sizes are
	 * listed.
	 */
	private static Camera.Size chooseBestPreviewSize(Camera camera) 
	{ 
		Camera.Parameters param = camera.getParameters(); 
		List<Camera.Size> previewSizeList = param.getSupportedPreviewSizes();
		Collections.sort(previewSizeList,new CameraSizeComparator()); 
		
		if(previewSizeList != null && previewSizeList.size() > 0) { 
			
			Camera.Size pSize = null;
			boolean hasSmallSize = false;
			
			for(Camera.Size size : previewSizeList) { 
				if(size != null && size.width == 240 && size.height == 320) {
					hasSmallSize = true;
					pSize = size;
					break;
				}
			} 
			
			if(!hasSmallSize)
				pSize = previewSizeList.get(previewSizeList.size() / 2);
			
			return pSize; 
		} 
		return null; 
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
        
	}
    
   // binary search for the supported frame rate closest to the target
   private static int chooseFrameRate(Camera.Parameters params) {
	   // Assumes the list is ascending. An empty list gives -1 and a single rate is returned as
	   // is. Otherwise low and high narrow to neighbours and the closer one wins, with a tie going
	   // to low. Example: [10, 20, 25, 40] narrows to 25 and 40; 40 - 30 = 10 is not below 30 - 25
	   // = 5, so 25 is returned. [15, 24, 30] gives 30.
	   int targetFrameRate = 30;
       List<Integer> frameRates = params.getSupportedPreviewFrameRates();

       int frameCount = frameRates.size();

       if (frameCount == 0) {
                return -1;
       }

       if (frameCount == 1) {
                return frameRates.get(0);
       }

       int low = 0;
       int high = frameCount - 1;
       int middle = (low + high) / 2;

       while (high - low > 1) {
	       if (targetFrameRate == frameRates.get(middle)) {
	               return targetFrameRate;
	       } else if (targetFrameRate < frameRates.get(middle)) {
	               high = middle;
	       } else if (targetFrameRate > frameRates.get(middle)) {
	               low = middle;
	       }
	
	       middle = (low + high) / 2;
       }
       return frameRates.get((frameRates.get(high) - targetFrameRate) >= (targetFrameRate - frameRates.get(middle))
               ? low : high);
     }
   
   /**
    * Returns the desired mode when it is listed, otherwise the first listed mode, and the sentinel
    * when the list is null or empty.
    */
   private static String findSupportedFlashMode(Camera.Parameters params, String modeDesired) {
       List<String> modes = params.getSupportedFlashModes();
       if (modes == null || modes.size() == 0) {
           return noModeFound;
       }
       for (String mode : modes) {
           if (mode.equals(modeDesired)) {
               return modeDesired;
           }
       }
       if (modes.size() > 0) {
           return modes.get(0);
       } else {
           return noModeFound;
       }
   }
   
       @Override
       public void onAutoFocus(boolean success, Camera camera) {
    	   // After a failed focus the auto mode set by onTouch stays in place.
    	   if(!success)
    		   return;

    	   Camera.Parameters params = this.camera.getParameters();
    	   
			// removing focus area
			List<Camera.Area> mMeteringAreas;
			mMeteringAreas = params.getFocusAreas();

			// Camera.Area compares rect and weight, so this removes the area that onTouch built
			// from focusRect.
			if (mMeteringAreas != null)
				mMeteringAreas.remove(new Camera.Area(focusRect, 1000));

			// The frame rate is only stored here and takes effect with the next recording; the
			// preview size is chosen again from the same list.
			frameRate = chooseFrameRate(params);

			Camera.Size bestPrevieSize = chooseBestPreviewSize(this.camera);

			if (null != bestPrevieSize) {
				previewWidth = bestPrevieSize.width;
				previewHeight = bestPrevieSize.height;
				params.setPreviewSize(previewWidth, previewHeight);
			}

			if (params.getMaxNumFocusAreas() > 0)
				params.setFocusAreas(mMeteringAreas);

			if (params.getMaxNumMeteringAreas() > 0)
				params.setMeteringAreas(mMeteringAreas);
			
			// Puts back the focus mode configureCamera chose, replacing the auto mode set for the
			// tap.
			if(useBackCamera && !focusMode.equals(noModeFound)) {
				params.setFocusMode(focusMode);
			}
			
	        if (torchOn) {
	        	String flashModeTorch = findSupportedFlashMode(params, Camera.Parameters.FLASH_MODE_TORCH);
	            if (!flashModeTorch.equals(noModeFound)) {
	                params.setFlashMode(flashModeTorch);
	            } 
	        } else {
	        	String flashModeOff = findSupportedFlashMode(params, Camera.Parameters.FLASH_MODE_OFF);
	            if (!flashModeOff.equals(noModeFound)) {
	                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	            }
	        }
			
		    this.camera.setDisplayOrientation(90);
			this.camera.setParameters(params);
       }

       
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			    /** 按下的时候，首先创建对焦的框框加进去 */
				lastDownTime = System.currentTimeMillis();
				// Ignored with no camera open, or when the press comes less than 1000 ms after the
				// last lift.
				if(camera == null || (lastDownTime - lastUpTime < 1000))
					break;
				
				final int touchX = (int) event.getX();
				final int touchY = (int) event.getY();
				
				// 只能在预览区域内对焦
				if(touchY > viewHeight)
					break;
				
				final int focusWidth = focusBitmap.getWidth();
				final int focusHeight = focusBitmap.getHeight();
				
				// Keeps the indicator whole on screen: with a 100 px wide bitmap on a 1080 px
				// screen, x stays between 50 and 1030.
				final int x = clamp(touchX, focusWidth / 2, screenWidth - focusWidth / 2);
				final int y = clamp(touchY, focusHeight / 2, viewHeight - focusHeight / 2);
				
				// 先移出现在的对焦框
				int count = recorderLayout.getChildCount();
		        // Only one indicator is shown at a time, so the one from an earlier tap is removed
		        // before the new one is added.
		        for (int i = 0; i < count; i++) {
		            if (focusIndicator == recorderLayout.getChildAt(i)) {
		            	recorderLayout.removeViewAt(i);
		                break;
		            }
		        }
		        
				// 添加新的对焦框框
				focusIndicator = new BitmapOverlayView(this, activity, x - focusWidth / 2, y - focusHeight / 2, focusBitmap);
				recorderLayout.addView(focusIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				if(camera != null) {
					// 将触摸坐标换算为 -1000~1000 的对焦区域坐标. The preview is turned 90 degrees
					// (setDisplayOrientation(90)), so the sensor's x runs down the screen and its y
					// from right to left; the front camera's preview is also mirrored.
					int areaX = (int) (y / (float) viewHeight * 2000 - 1000) * (useBackCamera ? 1 : -1);
					// Example: a 1080 px wide screen and a 1440 px tall view, touched at x 540, y
					// 720, give areaX 0 and areaY 0, so the rect is (-150, -150, 150, 150). Near
					// an edge the clamps shrink it: areaX 1000 gives left 850 and right 1000.
					int areaY = (int) (1000 - x / (float) screenWidth * 2000);
					int left = clamp(areaX - 150, -1000, 1000);
					int right = clamp(left + 300, -1000, 1000);
					int top = clamp(areaY - 150, -1000, 1000);
					int bottom = clamp(top + 300, -1000, 1000);
					focusRect = new Rect(left, top, right, bottom);
					List<Camera.Area> focusArea = new ArrayList<Camera.Area>();
					focusArea.add(new Camera.Area(focusRect, 1000));
	     
					Camera.Parameters parameters = camera.getParameters();
					if (parameters.getMaxNumFocusAreas() > 0) {
						parameters.setFocusAreas(focusArea);
					}
					if (parameters.getMaxNumMeteringAreas() > 0) {
						parameters.setMeteringAreas(focusArea);
					}
				 
					// Any focus in progress is cancelled before switching to auto mode; the result
					// of autoFocus comes back in onAutoFocus.
					camera.cancelAutoFocus();
					List<String> modes = parameters.getSupportedFocusModes();
					if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					camera.setParameters(parameters);
					camera.autoFocus(this);
				}
			
				break;
			case MotionEvent.ACTION_UP:
				// The indicator stays for 500 ms, posted so the thread that delivers touch events
				// is not blocked.
				lastUpTime = System.currentTimeMillis();
				recorderLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 取消显示对焦的框框
				        for (int i = 0; i < recorderLayout.getChildCount(); i++) {
				            if (focusIndicator == recorderLayout.getChildAt(i)) {
				            	recorderLayout.removeViewAt(i);
				                break;
				            }
				        }
					}
				}, 500);
				break;
			}
			// Every event is consumed, so the view keeps receiving the ACTION_UP for each press.
			return true;
		}
}
