/*
 * Shows a picture from the "file_path" extra in a TouchImageView, saves the crop to the cache
 * directory, and then either returns it at once or uploads it for a user or a group. onClick
 * chooses between face and background from the app-wide MyApp.imageType: 0 gives the "head_s" file
 * and face uploads, any other value gives "back" and background uploads. Accessers report their
 * reply through update, which clears flag, toasts and broadcasts by status, and finishes with the
 * saved path. The loading dialog's dismiss listener closes the screen itself only while flag is
 * still true, before any reply has arrived.
 */
package com.dordelix.ui.myinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.accesser.ChangeBackgroundAccesser;
import com.dordelix.accesser.ChangeFaceAccesser;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.TouchImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;

public class ImageCrop extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Path returned by ImageSaver for the saved crop; null until a save succeeds. It is the value
	 * uploaded and the one returned under "head_path".
	 */
	String uploadUrl;
	Button cancelButton;
	Button saveButton;
	MyApp myApp;
	String filePath;
	TouchImageView touchImageView;
	LinearLayout land;

	boolean isGroup;
	/**
	 * Set by callers that only want the cropped file (extra "crop_only"): nothing is uploaded and
	 * the saved path goes back under "head_path".
	 */
	boolean cropOnly;
	/**
	 * Value of the "id" extra, passed to ModifyGroupInfoAccesser for group uploads.
	 */
	int id;

	String fileTag = null;
	ImageCrop mthis;
	/**
	 * True until update runs; onDismiss checks it to tell a dialog closed before any reply from
	 * one closed by update.
	 */
	boolean flag = true;
	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mthis = this;
		// The intent must carry extras, since getExtras() would otherwise return null here;
		// boolean extras that are absent read as false.
		Bundle bundle = getIntent().getExtras();
		filePath = bundle.getString("file_path");
		id = bundle.getInt("id");
		isGroup = bundle.getBoolean("isgroup");
		cropOnly = bundle.getBoolean("crop_only");

		land = (LinearLayout) findViewById(R.id.title);
		land.setVisibility(View.VISIBLE);

		AppSettings.getInstance();
		myApp = (MyApp) this.getApplication();
		touchImageView = (TouchImageView) findViewById(R.id.image);

		// The view only receives a bitmap when loading and EXIF rotation produced one; otherwise
		// it stays empty.
		mBitmap = CommonUtils.loadBitmapFromFile(filePath);
		mBitmap = CommonUtils.rotateBitmapByExif(mBitmap, filePath);
		if (mBitmap != null) {
			touchImageView.setImageBitmap(mBitmap);
		}
		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void update(Observable observable, final Object data) {
		// Cleared before dismissing, so the onDismiss this triggers does not also toast and
		// finish.
		flag = false;
		LoadingDialog.dismiss();
		// A null reply shows a generic error and leaves the screen open without a result.
		if (data == null) {
			ToastUtils.showToast(this, R.string.default_error_msg);
			return;
		} else {
			String d = (String) data;
			CommonUtils.warmUp();

			SafeJsonObject json = new SafeJsonObject(d);
			String status = json.getStringOr("status", "");

			// 2422 and 2421 replies forward the returned "face" or "background" value in a
			// "BROADCAST_CHANGE_IMG_GROUP" broadcast; 213 and 2013 send "BROADCAST_REFRESH"; in
			// every branch the toast text comes from StatusCodeManager for that status.
			if ("2422".equals(status)) {
				String face = json.getStringOr("face", "");
				// -1 is RESULT_OK. Every non-null reply returns it, including unknown statuses, with the
				// saved crop under "head_path".
				this.setResult(-1, new Intent().putExtra("head_path", uploadUrl));
				Intent intent = new Intent("BROADCAST_CHANGE_IMG_GROUP");
				intent.putExtra("face", face);
				sendBroadcast(intent);
				// Falls back to the application context when no activity reference is set.
				if (mthis == null) {
					ToastUtils.showToast(
							MyApp.getAppContext(),
							StatusCodeManager.getInstance()
									.getErrorMessage(status));
				} else {
					ToastUtils
							.showToast(mthis, StatusCodeManager.getInstance()
									.getErrorMessage(status));
				}

			} else if ("2421".equals(status)) {
				String back = json.getStringOr("background", "");
				this.setResult(-1, new Intent().putExtra("head_path", uploadUrl));
				Intent intent = new Intent("BROADCAST_CHANGE_IMG_GROUP");
				intent.putExtra("back", back);
				sendBroadcast(intent);
				if (mthis == null) {
					ToastUtils.showToast(
							MyApp.getAppContext(),
							StatusCodeManager.getInstance()
									.getErrorMessage(status));
				} else {
					ToastUtils
							.showToast(mthis, StatusCodeManager.getInstance()
									.getErrorMessage(status));
				}

			} else if ("213".equals(status)) {
				json.getStringOr("url", "");
				this.setResult(-1, new Intent().putExtra("head_path", uploadUrl));
				sendBroadcast(new Intent("BROADCAST_REFRESH"));
				if (mthis == null) {
					ToastUtils.showToast(
							MyApp.getAppContext(),
							StatusCodeManager.getInstance()
									.getErrorMessage(status));
				} else {
					ToastUtils
							.showToast(mthis, StatusCodeManager.getInstance()
									.getErrorMessage(status));
				}
			} else if ("2013".equals(status)) {
				json.getStringOr("url", "");

				this.setResult(-1, new Intent().putExtra("head_path", uploadUrl));
				sendBroadcast(new Intent("BROADCAST_REFRESH"));
				if (mthis == null) {
					ToastUtils.showToast(
							MyApp.getAppContext(),
							StatusCodeManager.getInstance()
									.getErrorMessage(status));
				} else {
					ToastUtils
							.showToast(mthis, StatusCodeManager.getInstance()
									.getErrorMessage(status));
				}
			} else {
				this.setResult(-1, new Intent().putExtra("head_path", uploadUrl));
				if (mthis == null) {
					ToastUtils.showToast(
							MyApp.getAppContext(),
							StatusCodeManager.getInstance()
									.getErrorMessage(status));
				} else {
					ToastUtils
							.showToast(mthis, StatusCodeManager.getInstance()
									.getErrorMessage(status));
				}
			}
			// Reached for every non-null reply, whatever its status.
			finish();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save: {
			// imageType is shared app state; WatchBigImage.launch sets it to 1 before opening the
			// viewer.
			if (myApp.imageType == 0) {
				// Any earlier file with this cache name is removed before the new crop is saved.
				File cache = new File(CommonUtils.cacheDir, "head_s");
				ImageFileCache.deleteFile(cache);
				if (touchImageView != null) {
					uploadUrl = ImageSaver.saveBitmapToFile(
							touchImageView.getCroppedBitmap(), "head_s");
				}
				// Null when ImageSaver could not scale, encode or store the crop; the screen stays
				// open so the user can retry.
				if (uploadUrl == null) {
					ToastUtils.showToast(this, R.string.default_error_msg);
					break;
				}

				if (cropOnly) {
					this.setResult(RESULT_OK, new Intent().putExtra("head_path", uploadUrl));
					finish();
				} else if (isGroup) {
					LoadingDialog.show(mthis, mthis,
							R.string.upload_face, false);
					// Attached after show, to the dialog then held in LoadingDialog.dialog, so
					// dismissing it reaches onDismiss.
					LoadingDialog.dialog.setOnDismissListener(this);
					ModifyGroupInfoAccesser modifyGroupInfoAccesser = new ModifyGroupInfoAccesser();
					modifyGroupInfoAccesser.addObserver(this);
					// The last argument is 1 in the face branch and 2 in the background branch.
					modifyGroupInfoAccesser.setFaceOrBackground(id, uploadUrl, 1);
				} else {
					LoadingDialog.show(mthis, mthis,
							R.string.upload_face, false);
					LoadingDialog.dialog.setOnDismissListener(this);
					ChangeFaceAccesser changeFaceAccesser = new ChangeFaceAccesser();
					changeFaceAccesser.addObserver(this);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("face", uploadUrl);
					changeFaceAccesser.execute2(new Object[] { params });
				}

				break;
			} else {
				File cache = new File(CommonUtils.cacheDir, "back");
				ImageFileCache.deleteFile(cache);
				if (touchImageView != null) {
					uploadUrl = ImageSaver.saveBitmapToFile(
							touchImageView.getCroppedBitmap(), "back");
				}
				if (uploadUrl == null) {
					ToastUtils.showToast(this, R.string.default_error_msg);
					break;
				}

				if (cropOnly) {
					this.setResult(RESULT_OK, new Intent().putExtra("head_path", uploadUrl));
					finish();
				} else if (isGroup) {
					LoadingDialog.show(mthis, mthis,
							R.string.upload_back, false);
					LoadingDialog.dialog.setOnDismissListener(this);
					ModifyGroupInfoAccesser modifyGroupInfoAccesser = new ModifyGroupInfoAccesser();
					modifyGroupInfoAccesser.addObserver(this);
					modifyGroupInfoAccesser.setFaceOrBackground(id, uploadUrl, 2);
				} else {

					LoadingDialog
							.show(mthis, mthis, R.string.upload_back, false);
					LoadingDialog.dialog.setOnDismissListener(this);
					ChangeBackgroundAccesser changeBackgroundAccesser = new ChangeBackgroundAccesser();
					changeBackgroundAccesser.addObserver(this);
					changeBackgroundAccesser.changeBackground(uploadUrl);
				}

				break;
			}

		}
		// The save case ends with a break on every path, so it never falls through into cancel.
		case R.id.cancel: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dismissal while no reply has arrived ends the screen with RESULT_OK and no data, after
		// a face or background toast chosen by imageType.
		if (flag) {
			if (myApp.imageType == 0) {
				ToastUtils.showToast(mthis, R.string.upload_face_back);
			} else {
				ToastUtils.showToast(mthis, R.string.upload_back_back);
			}
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public final int getTitleResource() {
		// requestFeature must come before setContentView, so both are done here in that order.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_view);

		return 0;
	}

	@Override
	public final void loadMembers() {
	}

}
