/*
 * Shows a user or group avatar or background full screen, and offers a change action that opens
 * ImagePick and passes the chosen path back to the caller. Intent extras are read in
 * getTitleResource, which also sets the layout and must run before onCreate uses those fields. The
 * image and fallback drawable depend on isGroup and the app-wide MyApp.imageType. A receiver for
 * "BROADCAST_DOWNLOAD_HEADIMAGE" is registered in onCreate and unregistered in onDestroy.
 */
package com.dordelix.ui.myinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.MatrixTouchListener;

import java.util.Observable;

/**
 * 
 * 查看大图
 * 
 * 无标题
 */
public class WatchBigImage extends BaseActivity implements View.OnClickListener {

	ImageView imageView;
	LinearLayout bigImageLayout;
	Activity mActivity;

	String imageUrl;
	boolean isGroup;

	/**
	 * From the "type" extra, default true; only true makes the change layout visible, otherwise it
	 * stays as inflated.
	 */
	boolean isAvatarType;
	int id;
	MyApp myApp;

	/**
	 * Sets imageType to 1 before starting, so the viewer uses its background branches; it passes
	 * type false and no "id", so id reads as 0.
	 */
	public static void launch(Activity context, String url,
			boolean groupaccount) {
		MyApp.getInstance().imageType = 1;
		Intent intent = new Intent(context, WatchBigImage.class);
		intent.putExtra("INTENT_URL", url);
		intent.putExtra("group", groupaccount);
		intent.putExtra("type", false);
		context.startActivityForResult(intent, 3);

		context.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mActivity = this;
		imageView = (ImageView) this.findViewById(R.id.imageViewPic);
		imageView.setOnTouchListener(new MatrixTouchListener());
		imageView.setOnClickListener(this);

		TextView txtview = (TextView) this.findViewById(R.id.textView1);
		bigImageLayout = (LinearLayout) this.findViewById(R.id.bigimg);

		if (isAvatarType) {
			bigImageLayout.setVisibility(View.VISIBLE);

		}
		bigImageLayout.setOnClickListener(this);

		if (isGroup) {
			if (myApp.imageType == 0) {
				txtview.setText(R.string.change_group_head);
				// imageUrl defaults to "", which shows the group's default drawable; otherwise the
				// "_s" and "_l" variants of the URL are requested.
				if (!imageUrl.equals("")) {
					LoadingDialog.show(mActivity, mActivity, 0, false);
					ImageFileCache.showAvatar(imageView, imageUrl + "_s",
							imageUrl + "_l", 2);

				} else {
					imageView.setImageResource(R.drawable.default_group_s);
				}
			} else {
				txtview.setText(R.string.cahnge_group_back);
				if (!imageUrl.equals("")) {
					LoadingDialog.show(mActivity, mActivity, 0, false);
					// Backgrounds use the bare URL for both variants; each of the four cases
					// passes its own last argument (1 to 4).
					ImageFileCache.showAvatar(imageView, imageUrl, imageUrl,
							4);
				} else {
					imageView.setImageResource(R.drawable.group_cover);
				}

			}
		} else {
			if (myApp.imageType == 0) {
				txtview.setText(R.string.Myinfo_changehead);
				if (!imageUrl.equals("")) {
					LoadingDialog.show(mActivity, mActivity, 0, false);
					ImageFileCache.showAvatar(imageView, imageUrl + "_s",
							imageUrl + "_l", 1);

				} else {
					imageView.setImageResource(R.drawable.default_avatar_s);
				}
			} else {
				txtview.setText(R.string.myinfo_changeback);

				if (!imageUrl.equals("")) {
					ImageFileCache.showAvatar(imageView, imageUrl, imageUrl,
							3);
					LoadingDialog.show(mActivity, mActivity, 0, false);
				} else {
					// The default cover is decoded scaled to CommonUtils.reqWidth and reqHeight,
					// and is set only when decoding succeeds.
					Bitmap mBitmap = CommonUtils.decodeResourceScaled(
							getResources(), R.drawable.defaultpersonalcover,
							CommonUtils.reqWidth, CommonUtils.reqHeight);
					if (mBitmap != null) {
						imageView.setImageBitmap(mBitmap);
					}

				}
			}

		}

		findViewById(R.id.mydiary_record_layout).setOnClickListener(
				new BigImageClickListener(this));

		// 动态注册广播

		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");

		// Registered on this activity; onDestroy's unregister relies on it having happened.
		mActivity.registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewPic:
			// A tap on the image closes the viewer with a fade.
			closeActivity();
			break;
		case R.id.bigimg: {
			Intent intent = new Intent(this, ImagePick.class);
			intent.putExtra("isgroup", isGroup);
			intent.putExtra("id", id);
			// The result comes back as request code 11 below.
			startActivityForResult(intent, 11);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled ImagePick sets no result here.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == 11
				&& resultCode == -1) {
			if (data == null) {

				this.setResult(RESULT_OK);

			} else {
				Bundle btdata = data.getExtras();
				String path = btdata.getString("path", "");

				Intent intent = new Intent();
				// getString defaults to "", so no null check is needed; an empty path gives an
				// intent without "path".
				if (path.equals("")) {

				} else {
					intent.putExtra("path", path);
				}
				this.setResult(RESULT_OK, intent);
			}
			// Finishing right after the result means the chosen path reaches the caller.
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public final void closeActivity() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public final int getTitleResource() {
		myApp = (MyApp) this.getApplication();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Expects extras on the intent; launch always supplies them.
		imageUrl = intent.getExtras().getString("INTENT_URL", "");
		isGroup = intent.getBooleanExtra("group", false);
		// The default here is true, while launch passes false.
		isAvatarType = intent.getBooleanExtra("type", true);
		id = intent.getIntExtra("id", 0);

		setContentView(R.layout.watch_big_image);
		return 0;
	}

	@Override
	public final void loadMembers() {

	}

	/**
	 * Field initialisers run before onCreate, so the receiver exists when onCreate registers it.
	 */
	BroadcastReceiver refreshReceiver = new HeadImageReceiver(this);

	@Override
	public void onDestroy() {
		// Unregistered before the base teardown, matching the registration in onCreate.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	DownloadCallback downloadCallback = new BigImageCallback(this);

}
