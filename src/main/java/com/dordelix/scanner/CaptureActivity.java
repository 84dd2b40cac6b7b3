/*
 * Ties the camera to the preview surface and the activity state. surfaceCreated, onResume and the
 * permission result each try openCamera, while onPause and surfaceDestroyed release it. Each
 * preview frame goes through decodeFrame until a QR code is read; resultHandled then stops frame
 * handling and keeps the camera from reopening. Frames and bitmaps share decode.
 */
package com.dordelix.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.ScannerWebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner: a camera preview whose frames are decoded with zxing. An http(s) result opens
 * ScannerWebViewActivity; any other text is shown on screen.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	static final int REQUEST_CAMERA = 1;

	Camera camera;
	SurfaceView previewView;
	SurfaceHolder surfaceHolder;
	TextView resultView;
	boolean resultHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		previewView = (SurfaceView) findViewById(R.id.capture_preview);
		resultView = (TextView) findViewById(R.id.capture_result);
		previewView.getHolder().addCallback(this);
		// On API 23 and later the camera permission is requested at runtime. Until it is granted,
		// openCamera returns early; the permission callback then opens the camera if the surface
		// already exists.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is not read here because openCamera checks the permission itself, so a
		// denial just leaves the preview closed.
		if (requestCode == REQUEST_CAMERA && surfaceHolder != null) {
			openCamera(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		// The camera is freed on every pause. onResume reopens it only while the surface still
		// exists; otherwise surfaceCreated does.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (surfaceHolder != null) {
			openCamera(surfaceHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		releaseCamera();
	}

	final void openCamera(SurfaceHolder holder) {
		// Prevents a second open, and prevents reopening after a result was handled.
		if (camera != null || resultHandled) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				showText(getString(R.string.capture_no_camera));
				return;
			}
			// Turns only the on-screen preview by 90 degrees; the bytes given to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening or starting the preview frees the camera and shows the
			// no-camera text, so a later call can try again.
			releaseCamera();
			showText(getString(R.string.capture_no_camera));
		}
	}

	final void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopPreview and release, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (resultHandled || data == null || cam == null) {
			return;
		}
		// The preview size is read on each frame to give the decoder the frame's dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decodeFrame(data, size.width, size.height);
		if (text != null) {
			handleResult(text);
		}
	}

	/**
	 * An http(s) link is opened in the app's web view and the scanner closes; other text stays on
	 * screen.
	 */
	public final void handleResult(String text) {
		// Set first, so frames already queued are ignored and openCamera will not restart the
		// camera.
		resultHandled = true;
		releaseCamera();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			ScannerWebViewActivity.start(this, text);
			finish();
		} else {
			showText(text);
		}
	}

	final void showText(String text) {
		resultView.setText(text);
		resultView.setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes one camera preview frame (YUV, luminance first). Returns null when no code is found.
	 */
	public static String decodeFrame(byte[] yuv, int width, int height) {
		// The whole frame is the crop area (left 0, top 0, full width and height), and it is not
		// mirrored.
		return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
	}

	/**
	 * Decodes a picture. Returns null when no code is found.
	 */
	public static String decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000 by 800 bitmap needs 800,000 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		// Only QR codes are tried, and TRY_HARDER trades speed for accuracy; a NotFoundException
		// gives null.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
