/*
 * Lets the user take a camera photo or choose an image from a content URI, then either returns the
 * file path at once or sends it to ImageCrop and relays the crop result. Request code 2 is the
 * camera capture started by ImagePickCameraListener, 1 is read as a gallery pick, and 12 is the
 * crop. When "KEY_CREATEDIARY" is stored in appConfig, the path goes back under "123" with result
 * code 20 instead of being cropped. id and isGroup come from the intent and are passed on to
 * ImageCrop.
 */
package com.dordelix.ui.myinfo;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;

import java.util.Observable;

public class ImagePick extends BaseActivity {

	TextView takePhotoButton;
	TextView pickGalleryButton;
	SharedPreferences preferences;

	String filePath;
	boolean isGroup;

	int id;

	String photoFileName;
	int diaryFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the camera file name so a capture result still finds its file after the
			// activity is recreated.
			photoFileName = savedInstanceState.getString("photoFileName");
		}

		takePhotoButton = (TextView) this.findViewById(R.id.get_image_pz);
		pickGalleryButton = (TextView) this.findViewById(R.id.get_image_xc);
		preferences = this.getSharedPreferences("data",
				android.content.Context.MODE_PRIVATE);

		takePhotoButton.setOnClickListener(new ImagePickCameraListener(this));

		pickGalleryButton.setOnClickListener(new ImagePickAlbumListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled child returns without setting a result, so the caller also sees a cancel.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == 2) {
			filePath = CommonUtils.photoDir + photoFileName;
			diaryFlag = appConfig.getIntOrDefault("KEY_CREATEDIARY", -1);
			// -1 is the default for an absent key, so any stored value takes the diary path.
			if (diaryFlag != -1) {
				Intent intent = new Intent();
				intent.putExtra("123", filePath);
				this.setResult(20, intent);
				finish();
			} else {
				Intent intent = new Intent(this, ImageCrop.class);

				intent.putExtra("file_path", filePath);
				intent.putExtra("isgroup", isGroup);
				intent.putExtra("id", id);
				startActivityForResult(intent, 12);
			}

		}
		if (requestCode == 1) {
			if (data == null) {
				return;
			}
			Cursor cursor = null;
			try {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				cursor = cr.query(uri, null, null, null, null);
				// Exceptions from the query or column lookup end in the empty catch blocks,
				// leaving the screen open with no result.
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));

					diaryFlag = appConfig.getIntOrDefault("KEY_CREATEDIARY", -1);
					if (diaryFlag != -1) {
						Intent intent = new Intent();
						intent.putExtra("123", filePath);
						this.setResult(20, intent);
						finish();
					} else {
						Intent intent = new Intent(this, ImageCrop.class);
						intent.putExtra("file_path", filePath);
						intent.putExtra("isgroup", isGroup);
						intent.putExtra("id", id);
						startActivityForResult(intent, 12);
					}

				}
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			} finally {
				// The cursor is closed on every path, including after an exception.
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		if (requestCode == 12
				&& resultCode == -1) {
			if (data == null) {
				this.setResult(RESULT_OK);
			} else {
				Bundle btdata = data.getExtras();
				String path = btdata.getString("head_path", "");

				Intent intent = new Intent();
				// An empty "head_path", the default, yields an intent without "path".
				if (path == null || path.equals("")) {

				} else {
					intent.putExtra("path", path);
				}
				this.setResult(RESULT_OK, intent);
			}

			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name chosen before launch for the restore in onCreate.
		outState.putString("photoFileName", photoFileName);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public final int getTitleResource() {
		Intent intent = getIntent();
		// Read here so id and isGroup are set before any result handler forwards them to
		// ImageCrop.
		id = intent.getIntExtra("id", 0);
		isGroup = intent.getBooleanExtra("isgroup", false);
		setContentView(R.layout.imagepick);
		return 0;
	}

	@Override
	public final void loadMembers() {

	}

}
