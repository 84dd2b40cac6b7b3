/*
 * Full-screen viewer for one image given by INTENT_URL. A local path loads straight into the large
 * view. Otherwise it looks for the large variant (url plus "_l") first in memory and then on disk.
 * If neither has it, it shows any cached small variant ("_s") with a loading dialog while the
 * large one loads asynchronously. Save and close taps go to helper listeners, and closePage fades
 * the page out.
 */
package com.dordelix.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;

import java.util.Observable;

/**
 * 图片详情Page Act
 *
 */
public class SeeBigPicActivity extends BaseActivity {
	Activity activity;
	ImageView picView;
	ImageView bigPicView;
	LinearLayout saveButton;
	String imageUrl;
	boolean isLocalAddress;
	
	final String TAG="SeeBigPicActivity";
	View.OnClickListener closeListener=new SeeBigPicClickListener(this);
	DownloadCallback imageLoadCallback=new ImageDownloadCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable arg0, Object arg1) {
	}

	/**
	 * Requests FEATURE_NO_TITLE before setContentView, as Android requires that order. It also
	 * sets activity, and returns 0 in place of a title resource.
	 */
	@Override
	public final int getTitleResource() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_pic_activity);
		activity = this;
		return 0;
	}

	public final void closePage() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	/**
	 * Hides the small preview and shows the large view; no code here swaps them back.
	 */
	public final void showBigPicture() {
		picView.setVisibility(View.GONE);
		bigPicView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void loadMembers() {
		imageUrl = getIntent().getStringExtra("INTENT_URL");
		isLocalAddress = getIntent().getBooleanExtra("INTENT_IS_LOCAL_ADDRESS", false);
		CommonUtils.warmUp();
	
		picView = (ImageView) this.findViewById(R.id.imageViewPic);
		bigPicView = (ImageView) this.findViewById(R.id.ImageViewPicBig);
		
		saveButton = (LinearLayout) this.findViewById(R.id.save);
		
		saveButton.setOnClickListener(new SaveImageClickListener(this));
		this.findViewById(R.id.mydiary_record_layout).setOnClickListener(new CloseClickListener(this));

		// The local branch skips both cache lookups and hands the path straight to the async
		// loader.
		if (isLocalAddress) {//给sdcard中的大图
			showBigPicture();
			ImageFileCache.showImageAsync(bigPicView, R.drawable.default_po_imgthumb, imageUrl, imageLoadCallback);
		} else {//网络图片
			// Memory is checked before disk, so a bitmap already decoded is reused. A hit on
			// either shows the large image at once with no dialog.
			Bitmap bgPic = ImageFileCache.getCachedBitmap(imageUrl + "_l");//从内存中取缓存的大图bitmap
			if (bgPic == null)
				bgPic = ImageFileCache.loadCachedFile(imageUrl + "_l");//从sdcard中取大图bitmap
			if (bgPic != null) {
				bigPicView.setImageBitmap(bgPic);
				showBigPicture();
			} else {
				Bitmap smallPic = ImageFileCache.getCachedBitmap(imageUrl + "_s");//从内存中取缓存的小图bitmap 
				if (smallPic == null) {
					smallPic = ImageFileCache.loadCachedFile(imageUrl + "_s");//取sdcard中小图bitmap  
				}
				// The loading dialog appears whether or not a small preview was found. The small
				// image, if any, fills picView until the large one arrives.
				LoadingDialog.show(activity, this, 0, false);

				if (smallPic != null) {
					picView.setImageBitmap(smallPic);
				}

				// The async load uses the same "_l" key probed in the caches above, and reports
				// through imageLoadCallback.
				ImageFileCache.showImageAsync(bigPicView, R.drawable.default_po_imgthumb, imageUrl + "_l",
						imageLoadCallback);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
