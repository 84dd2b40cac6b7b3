/*
 * Handles the buttons of the video recording screen by reading and changing the state fields of
 * RecordVideoActivity. A single record button steps through activity.state: 0 starts recording, 1
 * stops it, and 2 plays the recorded file or pauses and resumes it. The other buttons quit, switch
 * camera, toggle the torch and restart the preview, reset the UI, or return the file path and
 * recorded seconds to the caller.
 */
package com.dordelix.ui.RecordVideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

final class RecordClickListener implements View.OnClickListener {
    final RecordVideoActivity activity;

    RecordClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    RecordClickListener(RecordVideoActivity activity, byte unused) {
        this(activity);
    }

    /**
     * setBackground needs API 16, which is why the NewApi lint check is suppressed; state 0 uses
     * the older setBackgroundDrawable.
     */
    @Override
    @SuppressLint(value = {"NewApi"})
    public final void onClick(View view) {
        // While external storage is not mounted, no button acts, not even quit; a toast is shown
        // instead.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(this.activity, R.string.no_sdCard);
            return;
        }

        switch (view.getId()) {
            case R.id.record: {
                switch (this.activity.state) {
                    case 0: {
                        // Starting a recording swaps the icon to stop and hides the quit and
                        // settings controls while it runs.
                        this.activity.recordButton.setBackgroundDrawable(this.activity.stopDrawable);
                        this.activity.quitButton.setVisibility(View.INVISIBLE);
                        this.activity.settingLayout.setVisibility(View.INVISIBLE);
                        this.activity.startRecording();
                        break;
                    }
                    case 1:
                        this.activity.stopRecording();
                    {
                        break;
                    }

                    case 2:
                        // In state 2, playing means playback has begun, and stopped then decides
                        // whether this tap resumes or pauses the player.
                        if(this.activity.playing){
                            if(RecordVideoActivity.mediaPlayer != null){
                                if(this.activity.stopped){
                                    this.activity.recordButton.setBackground(this.activity.pauseDrawable);
                                    RecordVideoActivity.mediaPlayer.start();
                                    this.activity.stopped = false;
                                    return;
                                }

                                this.activity.recordButton.setBackground(this.activity.playDrawable);
                                RecordVideoActivity.mediaPlayer.pause();
                                this.activity.stopped = true;
                            }

                            return;
                        }

                        // The first tap in state 2 sets the pause icon and starts playing the
                        // recorded file.
                        this.activity.recordButton.setBackground(this.activity.pauseDrawable);
                        this.activity.startPlayback(this.activity.outputFileName);
                    {
                        break;
                    }
                }
            }
            // After its inner switch the record case falls through to here and returns, so it
            // never reaches the later cases.
            default: {
                return;
            }
            case R.id.quit: {
                this.activity.finish();
                break;
            }
            case R.id.video_camera: {
                this.activity.switchCamera(this.activity.useBackCamera);
                break;
            }
            case R.id.video_light: {
                if(this.activity.torchOn) {
                    this.activity.torchOn = false;
                    this.activity.lightButton.setBackgroundResource(R.drawable.btn_lightclose);
                }
                else {
                    this.activity.torchOn = true;
                    this.activity.lightButton.setBackgroundResource(R.drawable.btn_lightopen);
                }

                // The surface view is looked up on first use, so the preview can be restarted even
                // if the field was never set.
                if(this.activity.surfaceView == null) {
                    this.activity.surfaceView = (SurfaceView) this.activity.activity.findViewById(R.id.surfaceView);
                }

                this.activity.startPreview(this.activity.surfaceView.getHolder());
                break;
            }
            case R.id.video_leftarrow: {
                this.activity.resetUi();
                break;
            }
            case R.id.video_rightarrow: {
                Intent intent = new Intent();
                intent.putExtra("INTENT_VIDEO_PATH", this.activity.outputFileName);
                // touchCount is the second count that RecordVideoHandler last displayed. A result
                // code of -1 is RESULT_OK.
                intent.putExtra("INTENT_VIDEO_TIME", this.activity.touchCount);
                this.activity.activity.setResult(-1, intent);
                this.activity.finish();
                break;
            }
        }
    }
}
