/*
 * Records a voice clip and returns its file path and length to the caller through an activity
 * result. onCreate wires a touch listener on the record button, a click listener on the layout and
 * a handler, all of which share this activity's fields. finishRecording stops the recorder and
 * timer, then sets the result. The layout and background are set up in getTitleResId, which must
 * run before onCreate looks up views.
 */
package com.dordelix.ui.mydiary;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.VoiceRecorder;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class RecordSoundActivity extends BaseFragmentActivity {
	public boolean recording;
	Timer timer;
	TimerTask timerTask;
	/**
	 * -1 means no time was counted yet; finishRecording turns it into 0 before returning it.
	 */
	int recordedSeconds = -1;
	private String uploadUrl = "http://member.diary.example/index.php?app=blog&act=upaudio";
	String audioPath;
	RelativeLayout recordLayout;
	TextView timeText;
	TextView statusText;
	ImageButton recordButton;
	VoiceRecorder recorder;
	RecordSoundActivity self;
	Handler handler;
	View.OnClickListener clickListener = new RecordSoundFinishListener(this);	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// When the screen pauses while recording is false, the result is still set, but the
		// activity is not finished.
		if (!recording)
			finishRecording(false);
		super.onPause();
	}

	public final void finishRecording(boolean backToPreviousActivity) {
		if (recorder != null) {
			// The path is read before stopRecording; without a recorder, any earlier audioPath, or
			// null, is returned.
			audioPath = recorder.filePath;
			recorder.stopRecording();
		}
		if (timer != null) {
			timer.cancel();
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("INTENT_AUDIO_SOUND_PATH", audioPath);
		// A recording that never counted a second is returned with time 0 rather than -1.
		if (recordedSeconds == -1)
			recordedSeconds = 0;
		resultIntent.putExtra("INTENT_AUDIO_SOUND_TIME",
				recordedSeconds);
		setResult(RESULT_OK, resultIntent);
		// Passing false keeps the activity open while the result is already set, as onPause does.
		if (backToPreviousActivity)
			finish();
	}

	@Override
	public final int getTitleResId() {
		// The window feature must be requested before setContentView; the scaled background is
		// applied only if decoding returned a bitmap, and 0 is returned as the title id.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydiary_record);
		View view = findViewById(R.id.mydiary_record_layout);
		Bitmap bitmap = CommonUtils.decodeResourceScaled(getResources(),
				R.drawable.record_soung_bk);
		if (bitmap != null)
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		recordLayout = (RelativeLayout) findViewById(R.id.mydiary_record_layout);
		timeText = (TextView) findViewById(R.id.mydiary_text);
		statusText = (TextView) findViewById(R.id.mydiary_text1);
		recordButton = (ImageButton) findViewById(R.id.mydiary_record);
		recordButton.setOnTouchListener(new RecordSoundTouchListener(this));
		recordLayout.setOnClickListener(clickListener);
		this.handler = new RecordSoundHandler(this);

	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
